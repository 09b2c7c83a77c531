/*
 * Robolectric tests for the Html90870 WebView screen. They check which asset page it loads, how
 * its WebViewClient routes clicked links by scheme, menu refresh and back-key history, and its
 * geolocation and download callbacks. Each test opens its own activity, with or without an intent.
 * The web helper returns the WebView's shadow, from which the assertions read the recorded
 * clients, listener, last loaded URL and invocation counts. Started activities are popped from the
 * activity shadow in the order they were started.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Html90870Test {

    /**
     * A null intent gives the screen no navigation extra, which tests the default page.
     */
    private Html90870 open(Intent intent) {
        return Robolectric.buildActivity(Html90870.class, intent).setup().get();
    }

    private static ShadowWebView web(Html90870 screen) {
        return shadowOf(screen.webView);
    }

    @Test
    public void loadsThePageOfTheExtraElseTheDefault() {
        Intent intent = new Intent().putExtra("com.mivorio.dev535138.app795803.NAVIGATION_PAGE", "/page2.html");
        assertEquals("file:///android_asset/Html90870/page2.html", web(open(intent)).getLastLoadedUrl());
        assertEquals("file:///android_asset/Html90870/index.html", web(open(null)).getLastLoadedUrl());
    }

    @Test
    public void routesLinksByScheme() {
        Html90870 screen = open(null);
        WebViewClient client = web(screen).getWebViewClient();
        // Each row is link, expected action, expected data. For tel links, spaces and dashes are
        // dropped, + is percent-encoded to %2B and the existing %23 is kept, so tel:+1 555-0100%23
        // becomes tel:%2B15550100%23.
        String[][] routes = {
                { "tel:+1 555-0100%23", Intent.ACTION_DIAL, "tel:%2B15550100%23" },
                { "sms:5550100", Intent.ACTION_SENDTO, "sms:5550100" },
                { "mailto:a@example.com", Intent.ACTION_VIEW, "mailto:a@example.com" },
                { "geo:1,2", Intent.ACTION_VIEW, "geo:1,2" },
                { "market://details?id=x", Intent.ACTION_VIEW, "market://details?id=x" },
                { "vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc" } };
        for (String[] route : routes) {
            // true means the app handled the link itself and the WebView will not load it.
            assertTrue(client.shouldOverrideUrlLoading(screen.webView, route[0]));
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(route[1], sent.getAction());
            assertEquals(route[2], sent.getDataString());
        }
        // The app's own URIs open the screen they name, with the page as the extra.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "mivorio://Html90870/page2.html"));
        Intent own = shadowOf(screen).getNextStartedActivity();
        assertEquals(Html90870.class.getName(), own.getComponent().getClassName());
        assertEquals("/page2.html", own.getStringExtra("com.mivorio.dev535138.app795803.NAVIGATION_PAGE"));
        // An app URI that names no known screen is still consumed, but a failure toast containing
        // the URI is shown and nothing is launched.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "mivorio://Nowhere"));
        assertEquals(screen.getString(R.string.failed_to_open_url, "mivorio://Nowhere"), ShadowToast.getTextOfLatestToast());
        // Web pages stay in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(screen.webView, "https://www.example.com/"));
        // Returning false starts no activity, so the queue is empty.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aLinkNoAppTakesShowsItsMessage() {
        Html90870 screen = open(null);
        // Unresolvable intents now throw, which makes the client show its no-app message.
        shadowOf(screen.getApplication()).checkActivities(true);
        web(screen).getWebViewClient().shouldOverrideUrlLoading(screen.webView, "market://details?id=x");
        assertEquals(screen.getString(R.string.no_app_found_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshReloadsAndBackWalksTheHistory() {
        Html90870 screen = open(null);
        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        // The refresh item must reload exactly once.
        assertEquals(1, web(screen).getReloadInvocations());
        web(screen).pushEntryToHistory("file:///android_asset/Html90870/index.html");
        web(screen).pushEntryToHistory("file:///android_asset/Html90870/page2.html");
        // With two history entries, back must step the WebView back once, return true and leave
        // the activity running.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web(screen).getGoBackInvocations());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void locationIsDeniedAndDownloadsGoToAViewer() {
        Html90870 screen = open(null);
        // Starts as true so the check fails unless invoke is called with allow=false.
        final boolean[] allowed = { true };
        web(screen).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://a.example",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        allowed[0] = allow;
                    }
                });
        assertFalse(allowed[0]);
        // Arguments are URL, user agent, an empty content disposition, the audio/mpeg type and
        // length 10. This must start a VIEW intent with that MIME type.
        web(screen).getDownloadListener().onDownloadStart("https://a.example/f.mp3", "agent", "", "audio/mpeg", 10);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/mpeg", view.getType());
    }
}
