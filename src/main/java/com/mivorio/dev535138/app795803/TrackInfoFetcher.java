/*
 * Runs one track-info lookup on its own thread. It fetches the page at the lookup URL plus the
 * URL-encoded title, then sorts the answer into a transport failure, a no-match page, or a page
 * whose artist, album and year cells are pulled out by regex. Every outcome goes through finish,
 * which drops it after cancel and otherwise reports any error message before the result.
 */
package com.mivorio.dev535138.app795803;

import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks a title up on its own thread: GETs the lookup URL with the title appended and parses the
 * HTML page that answers. The listener gets a TrackResult last, after any onError; a cancelled
 * lookup gets neither.
 */
final class TrackInfoFetcher extends Thread {

    interface TrackListener {
        void onTrackResult(TrackResult result);

        void onError(String message, int code);
    }

    /**
     * The lazy (.*?) stops at the first closing td, so each cell is captured on its own. Because .
     * doesn't match line terminators, a cell whose content spans lines isn't found.
     */
    private static final Pattern FIELD = Pattern.compile("<td class=\"(artist|album|year)\">(.*?)</td>");

    private final String url;
    private final TrackListener listener;
    private volatile boolean cancelled;

    TrackInfoFetcher(String lookupUrl, String title, TrackListener listener) {
        try {
            // Every JVM must support UTF-8, so the AssertionError marks a case that cannot occur.
            url = lookupUrl + URLEncoder.encode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        this.listener = listener;
    }

    void cancel() {
        cancelled = true;
        // The interrupt may wake the thread from an interruptible wait; either way the flag makes
        // finish drop the result.
        interrupt();
    }

    @Override
    public void run() {
        String page;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // A non-200 status is turned into an IOException so that it takes the same failure
                // path, with code -2.
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        body.write(buffer, 0, read);
                    }
                    // Decoded as UTF-8 whatever charset the server declares.
                    page = new String(body.toByteArray(), "UTF-8");
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // A null exception message becomes the text "null".
            finish(String.valueOf(e.getMessage()), -2, true, null);
            return;
        }
        if (page.contains("class=\"nomatch\"")) {
            // A no-match page is not a failure. The whole page is passed as the error text with
            // code -3, and the result has no info.
            finish(page, -3, false, null);
            return;
        }
        String[] fields = new String[3];
        Matcher m = FIELD.matcher(page);
        while (m.find()) {
            // Group 1 can only be artist, album or year, so any name other than the first two goes
            // to index 2.
            int i = "artist".equals(m.group(1)) ? 0 : "album".equals(m.group(1)) ? 1 : 2;
            // Html.fromHtml strips tags and unescapes entities. A later cell with the same name
            // overwrites an earlier one.
            fields[i] = Html.fromHtml(m.group(2)).toString();
        }
        if (fields[0] == null || fields[1] == null || fields[2] == null) {
            // A page with any of the three cells missing counts as failed, with code -1 and the
            // page as the error text.
            finish(page, -1, true, null);
        } else {
            finish(null, 0, false, new TrackInfo(fields[0], fields[1], fields[2]));
        }
    }

    private void finish(String error, int code, boolean failed, TrackInfo info) {
        if (cancelled) {
            return;
        }
        // The error is null only on success, so a success reaches the listener only as
        // onTrackResult.
        if (error != null) {
            listener.onError(error, code);
        }
        listener.onTrackResult(new TrackResult(failed, info));
    }
}
