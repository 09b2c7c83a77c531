/*
 * Hosts a WebView that shows bundled HTML pages, set up in onCreate with JavaScript, DOM storage,
 * zoom and cookie syncing, and picks the first page from an intent extra, then saved WebView
 * state, then a string resource. UrlWebViewClient sends each non-empty navigation through
 * handleUrl, which hands special schemes to other apps through intents and records the last URL in
 * lastUrl so an about:blank load can replay it. It also sets the loading flag that drives the
 * refresh menu item. ChromeClient answers geolocation prompts, parking the WebView callback in
 * pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult receives the runtime
 * permission answer for request code 1.
 */
package com.mivorio.dev535138.app795803;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html90870 extends MivorioActivity {

    /**
     * Both location permissions are requested together under request code 1, and
     * onRequestPermissionsResult allows geolocation only if every returned entry is granted.
     */
    private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

    WebView webView;
    MenuItem refreshItem;

    /**
     * -1 means not resolved yet; onCreate asks ColorHelper only in that case, so a value set
     * before onCreate is kept.
     */
    int themeIndex = -1;
    private int pendingIndex = -1;
    /**
     * When true, handleUrl skips its own sms/smsto branch and opens every non-local URL outside
     * the WebView; this class never assigns it, so it stays false here.
     */
    private boolean externalHandling = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished; onCreateOptionsMenu reads it so that a
     * menu built in the middle of a load still shows the refresh item expanded.
     */
    private boolean loading = false;
    /**
     * Controls both WebView geolocation in onCreate and ChromeClient's prompt handling; while it
     * is false, every geolocation prompt is denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Switches built-in zoom, zoom support, overview mode and wide viewport together in onCreate;
     * the on-screen zoom buttons stay hidden either way.
     */
    private boolean zoomEnabled = true;
    /**
     * Holds the WebView's geolocation request while the permission dialog or system prompt is
     * open. It is set together with pendingGeoOrigin and cleared together with it in
     * onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    // Calls a no-argument WebView method by name, ignoring it if unavailable.
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            Method method;

            // Reflection keeps this working where the method is absent; a failed lookup and a
            // failed invocation are both swallowed, so the call simply does nothing.
            try {
                method = WebView.class.getMethod(methodName);
                try {
                    method.invoke(webView);
                } catch (IllegalAccessException | InvocationTargetException ignored) {

                }
            } catch (NoSuchMethodException ignored) {
            }
        }
    }

    /**
     * Expands the refresh item's action view to show that a load is running. It is called from
     * onPageStarted and onCreateOptionsMenu, and onPageFinished undoes it with collapseActionView.
     * It does nothing before the menu exists.
     */
    protected final void refreshMenuIcon() {
        if (refreshItem != null)
            MenuItemCompat.expandActionView(refreshItem);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Html90870_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
	protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String [] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen is reachable is decided by the shared static ThemeHelper for
        // the "material" key.
        return themeHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (themeIndex == -1)
            themeIndex = ColorHelper.getThemeIndex(this);

        setToolbarTitle(R.string.Html90870_activity_title);

        // The CookieSyncManager instance must exist before onResume, onPause and onPageFinished
        // call getInstance on it, so it is created before any page loads.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());

        // Geolocation is only switched on in the WebView when the class flag allows it;
        // ChromeClient checks the same flag again at prompt time.
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        UrlWebViewClient client = new UrlWebViewClient();

        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases are stored under the app's own data directory, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Mixed content mode and third-party cookies are set only on API 21 and above, where these
        // methods exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is offered to any app that can view the URL with its MIME type; if no
        // activity accepts it, IntentHelper.openUrl is tried as a fallback.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimeType);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });

        String html = "";
        final Intent intent = this.getIntent();
        if (intent != null)
            html = intent.getStringExtra("com.mivorio.dev535138.app795803.NAVIGATION_PAGE");

        // An empty extra counts as absent. A supplied page takes priority over saved state, so a
        // recreated activity with the same intent loads the page again instead of restoring its
        // history.
        if (html != null && !html.equals("")) {
            html = "file:///android_asset/Html90870" + html;
            webView.loadUrl(html);
        }
        else {
            // The saved state is written by saveState in onSaveInstanceState; without it, the
            // default page named by a string resource is loaded.
            if (savedInstanceState != null)
                webView.restoreState(savedInstanceState);
            else
                webView.loadUrl(this.getString(R.string.Html90870_webview_content));
        }

        AdHelper.setupBanner(this, this.findViewById(R.id.contentAdLayout), AdPlacement.Kind.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // The item is kept so that the page callbacks can expand and collapse its action view
        // later.
        this.refreshItem = menu.findItem(R.id.refresh);

        if (this.loading)
            this.refreshMenuIcon();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back first steps through the WebView's history; the activity handles the key only when
        // the WebView has nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }
        else
            handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null)
                    webView.reload();
                // The refresh item reports itself handled even when the WebView is null, so the
                // superclass never sees it.
                handled = true;

                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the WebView and stops cookie syncing; onResume restarts both in the same order.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (this.pendingGeoCallback != null && this.pendingGeoOrigin != null) {
                    boolean granted = false;

                    // granted is true only if at least one result came back and all of them are
                    // PERMISSION_GRANTED, so an empty result array counts as a denial.
                    if (grantResults.length > 0) {
                        granted = true;

                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                    }

                    // The false third argument stops the WebView from remembering the decision, so
                    // the next prompt from this origin asks again.
                    this.pendingGeoCallback.invoke(this.pendingGeoOrigin, granted, false);
                    this.pendingGeoCallback = null;
                    this.pendingGeoOrigin = null;
                    // This break sits inside the if, so when no geolocation request is pending,
                    // code 1 falls through to the superclass like any other request code.
                    break;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves history and the current page so that onCreate can restore them when no page extra
        // is given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        this.setContentView(R.layout.webview_main);
    }

    /**
     * Supplies the WebView's storage quota and geolocation decisions; it reads and writes the
     * activity's pending geolocation fields.
     */
    private final class ChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(final String databaseIdentifier, final String host,
                long databaseQuota, long total_database_space_used, long remaining_quota_space_available,
                WebStorage.QuotaUpdater quotaUpdater) {

            // Each time the quota is exceeded, the new quota is twice the space already used, so 3
            // MB used gives 6 MB. Zero used gives a quota of zero.
            quotaUpdater.updateQuota(total_database_space_used * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // The origin is allowed at once only when both fine and coarse location are
                // already granted.
                if (ContextCompat.checkSelfPermission(Html90870.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(Html90870.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    callback.invoke(origin, true, false);
                else {
                    // The callback is stored before asking because the answer arrives later,
                    // either in onRequestPermissionsResult or in the dialog listeners below.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // If the system says a rationale is due for either permission, a dialog
                    // explains first. OK then requests the permissions; Cancel, or dismissing the
                    // dialog, denies the origin directly without a system prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html90870.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Html90870.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String requestMsg = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                switch (id) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html90870.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Html90870.this);

                        builder.setMessage(requestMsg)
                               .setPositiveButton(android.R.string.ok, clickListener)
                               .setNegativeButton(android.R.string.cancel, clickListener)
                               .setOnCancelListener(cancelListener);

                        AlertDialog dialog = builder.create();

                        dialog.show();
                    } else
                        ActivityCompat.requestPermissions(Html90870.this, locationPermissions, 1);
                }
            } else
                callback.invoke(origin, false, false);
        }
    }

    /**
     * Decides for each navigation whether the WebView loads it or another app handles it, and
     * keeps the refresh item and cookie sync in step with page loads.
     */
    private final class UrlWebViewClient extends WebViewClient {

        /**
         * The most recent URL that was handled, handed off or loaded; an about:blank navigation
         * replays it. It starts empty and takes a null or empty URL as given.
         */
        String lastUrl = "";

        @Override
        public void onLoadResource(final WebView aView, final String aUrl) {
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // Ends the loading state, collapses the refresh indicator and flushes cookies to
            // storage after each page.
            loading = false;
            if (Html90870.this.refreshItem != null)
                MenuItemCompat.collapseActionView(Html90870.this.refreshItem);
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favIcon) {
            loading = true;
            refreshMenuIcon();
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView aView, final String aUrl) {
            return super.shouldInterceptRequest(aView, aUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest request) {
            // On API 24 and above, the request's URI goes straight to handleUrl with no null or
            // empty check.
            return handleUrl(webView, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView aWebView, String aUrl){
            // A null or empty URL is recorded and reported as handled, so the WebView does not
            // load it.
            boolean handled = true;

            if (aUrl == null || aUrl.equals(""))
                lastUrl = aUrl;
            else {
                Uri uri = Uri.parse(aUrl);

                handled = handleUrl(aWebView, uri);
            }

            return handled;
        }

        /**
         * Returns true when the URL was dealt with outside the WebView and false when the WebView
         * should load it. The branches are tried in order: app URIs, tel, sms/smsto, mailto, geo,
         * market, vnd.youtube, the externalHandling catch-all, the webkit asset page, the
         * about:blank replay, and then ordinary URLs. The intent branches ignore launchIntent's
         * result, so handled stays true for those schemes even when no app takes them.
         */
        private boolean handleUrl(final WebView view, final Uri uri) {
            boolean handled = true;
            final String scheme = uri.getScheme();
            final String url = uri.toString();

            // App URIs are passed to IntentHelper; if it reports failure, a toast names the
            // display URL. lastUrl is recorded either way.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentHelper.handleAppUri(Html90870.this, uri))
                    Toast.makeText(getApplicationContext(), Html90870.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                lastUrl = uri.toString();
            }
            else if ("tel".equals(scheme))
                launchIntent(Intent.ACTION_DIAL, UriIntents.prepare(UriUtils.normalizeTelUri(uri), 5432), R.string.dialer_not_available);
            else if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme)))
                launchIntentForUri(UriIntents.prepare(uri, 5432), scheme);
            else if ("mailto".equals(scheme))
                launchIntent(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5418), R.string.no_email_clients_configured);
            else if ("geo".equals(scheme))
                launchIntent(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5418), R.string.no_app_found_to_open_map_location);
            else if ("market".equals(scheme))
                launchIntent(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5432), R.string.no_app_found_to_open_market_link);
            else if ("vnd.youtube".equals(scheme))
                launchIntent(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5383), R.string.no_app_found_to_open_url);
            else if (externalHandling) {
                // Non-local URIs are rewritten by UriIntents.toExternalUri and opened by another
                // app, while local ones fall back to the WebView. newUri and newUrl start null so
                // that the catch block can tell how far the attempt got.
                Uri newUri = null;
                String newUrl = null;

                try {
                    if (!UriUtils.isLocalUri(uri)) {
                        newUri = UriIntents.toExternalUri(uri);
                        newUrl = newUri.toString();
                        try {
                            IntentHelper.openUrl(view.getContext(), newUrl);
                        } catch (ActivityNotFoundException noActivity) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }

                        lastUrl = newUrl;
                    } else {
                        lastUrl = url;
                        handled = false;
                    }
                } catch (Exception e) {
                    // The catch names the URL in its error toast according to the stage reached:
                    // the local URI itself, the rewritten URI if it was built, or else the
                    // original URI.
                    if (UriUtils.isLocalUri(uri)) {
                        Toast.makeText(getApplicationContext(), Html90870.this.getString(R.string.failed_to_open_url, UriUtils.formatDisplayUrl(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                    else if (newUri != null) {
                        Toast.makeText(getApplicationContext(), Html90870.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(newUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = newUrl;
                    }
                    else {
                        Toast.makeText(getApplicationContext(), Html90870.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                }
            }
            else if ("file:///android_asset/webkit/".equals(url))
                handled = false;
            else if ("about:blank".equalsIgnoreCase(url)) {
                Uri lastUri = Uri.parse(lastUrl);
                boolean isCustomUri = false;

                if (lastUri != null) {
                    final String lastScheme = lastUri.getScheme();
                    // This list must match the schemes handled above in handleUrl, plus "mivorio".
                    // Otherwise the blank-page replay loads a custom URI in the WebView.
                    isCustomUri = "mivorio".equals(lastScheme)
                            || "tel".equals(lastScheme)
                            || "mailto".equals(lastScheme)
                            || "geo".equals(lastScheme)
                            || "market".equals(lastScheme)
                            || "vnd.youtube".equals(lastScheme)
                            || "sms".equals(lastScheme)
                            || "smsto".equals(lastScheme);
                }

                if (isCustomUri)
                    handleUrl(view, lastUri);
                else
                    view.loadUrl(lastUrl);
            }
            else {
                // Ordinary URLs are recorded and left for the WebView to load.
                lastUrl = url;
                handled = false;
            }

            return handled;
        }

        /**
         * Records the URI in lastUrl before launching so that an about:blank replay can repeat it.
         * Any launch exception is caught and shown as the given message, unless aMsgId is 0, in
         * which case the failure is silent.
         */
        private boolean launchIntent(final String aIntentType, final Uri aUri, final int aMsgId) {
            boolean handled = false;

            lastUrl = aUri.toString();

            try {
                Intent intent = new Intent(aIntentType, aUri);
                startActivity(intent);
                handled = true;
            }
            catch (Exception e) {
                if (aMsgId != 0)
                    Toast.makeText(getApplicationContext(), aMsgId, Toast.LENGTH_SHORT).show();
            }

            return handled;
        }

        /**
         * The SMS counterpart of launchIntent: IntentHelper builds the intent from the URI and
         * scheme, and any failure always shows the generic no-app message.
         */
        private boolean launchIntentForUri(final Uri aUri, final String aScheme) {
            boolean handled = false;

            lastUrl = aUri.toString();

            try {
                Intent intent = IntentHelper.createSmsIntent(aUri, aScheme);
                startActivity(intent);
                handled = true;
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }

            return handled;
        }
    };
}
