/*
 * Exercises the Radio232061 track-info lookup against a local HTTP server on the port the app's
 * track_info_url names. Each lookup runs on radio.metadataTask, so tests join that thread and idle
 * the main looper to run its result. Dialog 2 shows the found fields, while an unparsable page or
 * a dead server ends in the error toast. The @After hook stops any server left running so the next
 * test can bind the same port.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Radio232061Test {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static int port() {
        // Reading the port from the resource keeps the test server where the activity sends its
        // requests.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.track_info_url)).getPort();
    }

    // Taps "track info", waits for the lookup, runs what it handed to the UI thread; gives dialog 2.
    private static Dialog lookUp(Radio232061 radio) throws InterruptedException {
        radio.findViewById(R.id.track_info).performClick();
        assertTrue(radio.loading);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Waits up to ten seconds for the background lookup; the idle then runs whatever it posted
        // to the main thread.
        radio.metadataTask.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(radio).getDialogById(3));
        assertFalse(radio.loading);
        return shadowOf(radio).getDialogById(2);
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Hidden fields give null, so a test can tell a blank value from a field the dialog
        // dropped.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void launcherOpensRadioWhoseTrackInfoShowsTheMatchThenNoMatch() throws Exception {
        server = trackinfo.LookupServer.start(port(), "stubs/trackinfo/tracks.txt");
        Main000 main = Robolectric.buildActivity(Main000.class).setup().get();
        // The row is found by the class name's place in the screens array, so reordering the
        // launcher list does not break the tap.
        int index = Arrays.asList(main.getResources().getStringArray(R.array.main000_screens))
                .indexOf(Radio232061.class.getName());
        ((ListView) main.findViewById(R.id.screens)).performItemClick(null, index, index);
        Radio232061 radio = Robolectric.buildActivity(Radio232061.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Dialog dialog = lookUp(radio);
        assertTrue(dialog.isShowing());
        assertEquals("Morning Drive", text(dialog, R.id.track_title));
        assertEquals("Artist: The Loopbacks", text(dialog, R.id.track_artist));
        assertEquals("Album: Localhost", text(dialog, R.id.track_album));
        assertEquals("Year: 2019", text(dialog, R.id.track_year));
        assertTrue(radio.showingTrackInfo);

        // The server no longer knows the title: the same dialog keeps only title and description.
        server.stop(0);
        server = trackinfo.LookupServer.start(port(), "/dev/null");
        dialog.dismiss();
        // The activity reuses the dialog object, so the second lookup must refill it and hide the
        // fields it no longer has.
        assertEquals(dialog, lookUp(radio));
        assertTrue(dialog.isShowing());
        assertEquals("Morning Drive", text(dialog, R.id.track_title));
        assertEquals(radio.getString(R.string.Radio232061_station_description), text(dialog, R.id.track_description));
        assertNull(text(dialog, R.id.track_artist));
        assertNull(text(dialog, R.id.track_album));
        assertNull(text(dialog, R.id.track_year));
        assertTrue(radio.lastBadHtml.contains("nomatch"));
    }

    @Test
    public void unparsablePageOrServerDownEndsInTheErrorToast() throws Exception {
        final String page = "<html><body>Service unavailable</body></html>";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        server.createContext("/", exchange -> {
            // The page is plain ASCII, so its character count equals the byte length sent.
            exchange.sendResponseHeaders(200, page.length());
            exchange.getResponseBody().write(page.getBytes());
            exchange.close();
        });
        server.start();
        Radio232061 radio = Robolectric.buildActivity(Radio232061.class).setup().get();
        assertNull(lookUp(radio));
        assertEquals(page, radio.lastBadHtml);
        assertEquals(radio.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());

        server.stop(0);
        server = null;
        // The toast and lastBadHtml are reset so the next checks cannot pass on leftovers from the
        // first lookup.
        ShadowToast.reset();
        radio.lastBadHtml = null;
        assertNull(lookUp(radio));
        assertNull(radio.lastBadHtml);
        assertEquals(radio.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
    }
}
