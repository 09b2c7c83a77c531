/*
 * Robolectric tests for the download and audio-cache services, run against a local HTTP server on
 * a free port. The server sends two copies of a 5000-byte body under a declared length of 10000,
 * with three exceptions: paths starting /drop use chunked encoding and fail after the first copy,
 * paths starting /cancel send a cancel for themselves between the copies, and .html paths are
 * typed text/html. Helpers build FileDownloader intents, run them on the test thread, and gather
 * broadcasts by the end of their action after the main looper is drained.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mivorio.dev535138.app795803.CacheItem.ItemStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
    private static final byte[] BODY = new byte[5000];
    private static final String PKG = "com.mivorio.dev535138.app795803.";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    private FileDownloader downloader;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "audio/mpeg");
            // A length of 0 asks the server for chunked encoding, so a dropped response can't be
            // caught by the byte count alone.
            ex.sendResponseHeaders(200, path.startsWith("/drop") ? 0 : BODY.length * 2);
            OutputStream out = ex.getResponseBody();
            out.write(BODY);
            out.flush();
            if (path.startsWith("/drop")) {
                // Throwing here ends the response after the first copy, so the client gets a
                // truncated body.
                throw new java.io.IOException("connection dropped");
            }
            if (path.startsWith("/cancel")) {
                // Runs on the server's thread while the test thread is still inside
                // onHandleIntent, so the downloader in the field sees the cancel mid-body.
                downloader.onStartCommand(new Intent(FileDownloader.ACTION_CANCEL)
                        .putExtra(FileDownloader.EXTRA_FROM_URI, base + "cancel.mp3"), 0, 2);
            }
            // The second copy is sent after the cancel, so a download that ignored the cancel
            // would still complete.
            out.write(BODY);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Intent fetch(String name, boolean overwrite) {
        // Every fetch lists text/html as unacceptable, which is what makes page.html fail.
        ArrayList<String> html = new ArrayList<>(Arrays.asList("text/html"));
        return new Intent(app, FileDownloader.class).putExtra(FileDownloader.EXTRA_FROM_URI, base + name)
                .putExtra(FileDownloader.EXTRA_TO_PATH, app.getFilesDir().getPath())
                .putExtra(FileDownloader.EXTRA_OVERWRITE, overwrite)
                .putStringArrayListExtra(FileDownloader.EXTRA_UNACCEPTABLE_MIME_TYPES, html);
    }

    private void run(Intent intent) {
        // onHandleIntent is called directly, so the whole download has finished when run returns.
        downloader = Robolectric.buildIntentService(FileDownloader.class, intent).create().get();
        downloader.onHandleIntent(intent);
    }

    private List<Intent> sent(String action) {
        // Draining the main looper delivers any posted broadcasts before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> found = new ArrayList<>();
        for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            // Matching on the end of the action lets short suffixes such as DOWNLOADED match. The
            // list holds every broadcast sent since the test began, so counts in later assertions
            // are running totals.
            if (i.getAction() != null && i.getAction().endsWith(action)) found.add(i);
        }
        return found;
    }

    private Intent started(Class<?> service) {
        // Takes the next intent from the queue of started services and checks which service it
        // targets.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void downloadsUrlToFileWithBroadcasts() throws Exception {
        run(fetch("a.mp3", true));
        File file = new File(app.getFilesDir(), "a.mp3");
        assertEquals(BODY.length * 2, Files.readAllBytes(file.toPath()).length);
        assertEquals(file.getPath(), sent("FileDownloader.broadcast.DOWNLOADING").get(0).getStringExtra(FileDownloader.EXTRA_TO_PATH));
        List<Intent> progress = sent("FileDownloader.broadcast.PROGRESS");
        Intent last = progress.get(progress.size() - 1);
        // The last progress broadcast reports all 10000 bytes, both as progress and as total.
        assertEquals(BODY.length * 2, last.getLongExtra(FileDownloader.EXTRA_PROGRESS_BYTES, 0));
        assertEquals(BODY.length * 2, last.getLongExtra(FileDownloader.EXTRA_TOTAL_BYTES, 0));
        assertEquals(file.getPath(), sent("FileDownloader.broadcast.DOWNLOADED").get(0).getStringExtra(FileDownloader.EXTRA_TO_PATH));
    }

    @Test
    public void rejectsUnacceptableTypeKeepsFileWithoutOverwriteCancelsAndDropsPartialFiles() throws Exception {
        run(fetch("page.html", true));
        assertEquals("Unacceptable content-type.", sent("FileDownloader.broadcast.ERROR").get(0).getStringExtra(FileDownloader.EXTRA_ERROR_MESSAGE));
        // A rejected content type produces an error but no download-finished broadcast.
        assertTrue(sent("DOWNLOADED").isEmpty());

        File old = new File(app.getFilesDir(), "old.mp3");
        Files.write(old.toPath(), new byte[] {1});
        run(fetch("old.mp3", false));
        // With overwrite false the one-byte file is left as it was, yet the run still counts as
        // downloaded: the total becomes 1.
        assertEquals(1, old.length());
        assertEquals(1, sent("DOWNLOADED").size());

        run(fetch("cancel.mp3", true));
        assertEquals(base + "cancel.mp3", sent("FileDownloader.broadcast.CANCELLED").get(0).getStringExtra(FileDownloader.EXTRA_FROM_URI));
        // A cancelled download adds no DOWNLOADED broadcast and leaves no partial file.
        assertEquals(1, sent("DOWNLOADED").size());
        assertFalse(new File(app.getFilesDir(), "cancel.mp3").exists());

        // A cancel for a URL that is not running is queued as well, and there it is no download.
        run(new Intent(FileDownloader.ACTION_CANCEL).putExtra(FileDownloader.EXTRA_FROM_URI, base + "queued.mp3"));
        // The count is still the one error from page.html.
        assertEquals(1, sent("FileDownloader.broadcast.ERROR").size());

        run(fetch("drop.mp3", false));
        // The dropped connection neither counts as downloaded nor leaves its partial file behind.
        assertEquals(1, sent("DOWNLOADED").size());
        assertFalse(new File(app.getFilesDir(), "drop.mp3").exists());
    }

    @Test
    public void cacheDownloadsThroughFileDownloaderThenKnowsAndDeletesTheFile() throws Exception {
        String url = base + "b.mp3";
        Intent download = new Intent(PKG + "AudioCache.action.DOWNLOAD").putExtra(FileDownloader.EXTRA_FROM_URI, url);
        // A DOWNLOAD action on the cache service hands the work to FileDownloader, which the test
        // then runs by hand.
        ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class, download).create().startCommand(0, 1);
        AudioCacheService cache = controller.get();
        Intent fetch = started(FileDownloader.class);
        assertEquals(ItemStatus.QUEUED, cache.getStatus(url));
        Robolectric.buildIntentService(FileDownloader.class, fetch).create().handleIntent();
        // The cache relays the finished download under its own action, with its own path for the
        // file.
        Intent done = sent("AudioCache.broadcast.DOWNLOADED").get(0);
        String path = cache.getPath(url);
        assertEquals(path, done.getStringExtra(FileDownloader.EXTRA_TO_PATH));
        assertEquals(BODY.length * 2, new File(path).length());
        assertTrue(cache.exists(url));
        assertEquals(ItemStatus.DOWNLOADED, cache.getStatus(url));

        // A second DOWNLOAD for a cached URL answers ALREADY_IN_CACHE and starts no new download.
        controller.withIntent(download).startCommand(0, 2);
        assertEquals(path, sent("ALREADY_IN_CACHE").get(0).getStringExtra(FileDownloader.EXTRA_TO_PATH));
        assertNull(shadowOf(app).getNextStartedService());
        new File(path).delete();
        new File(path).createNewFile();
        // Once the file is replaced by an empty one, overwrite true starts a new download that
        // restores the 10000 bytes.
        controller.withIntent(new Intent(download).putExtra(FileDownloader.EXTRA_OVERWRITE, true)).startCommand(0, 2);
        Robolectric.buildIntentService(FileDownloader.class, started(FileDownloader.class)).create().handleIntent();
        assertEquals(BODY.length * 2, new File(path).length());

        // Makes Robolectric's paused AsyncTasks run on the calling thread, so any such work
        // started by the delete completes before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller.withIntent(new Intent(PKG + "AudioCache.action.DELETE").putExtra(FileDownloader.EXTRA_FROM_URI, url)).startCommand(0, 3);
        assertEquals(url, sent("AudioCache.broadcast.DELETED").get(0).getStringExtra(FileDownloader.EXTRA_FROM_URI));
        assertFalse(new File(path).exists());
        assertFalse(cache.exists(url));
        // After the delete the URL is still known to the cache, with status READY.
        assertEquals(ItemStatus.READY, cache.getStatus(url));
    }

    private void handle(Intent intent) {
        // Routes the started intent to the saver or the loader by class name, then drains the
        // looper so their broadcasts arrive.
        if (intent.getComponent().getClassName().endsWith("Saver")) {
            Robolectric.buildIntentService(AudioCacheSaver.class, intent).create().handleIntent();
        } else {
            Robolectric.buildIntentService(AudioCacheLoader.class, intent).create().handleIntent();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesAndLoadsTheItemsAndSavesToTheLoadedFileWhenDestroyed() {
        ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class,
                new Intent(PKG + "AudioCache.action.SAVE_CACHE").putExtra(AudioCacheSaver.EXTRA_FILENAME, "c.dat")).create();
        AudioCacheService cache = controller.get();
        // The item is set up directly on the service, and SAVE_CACHE then writes it to c.dat.
        cache.setStatus("u", 3, ItemStatus.DOWNLOADED);
        cache.setPath("u", "/x/u.mp3");
        cache.setDownloaded("u", true);
        controller.startCommand(0, 1);
        handle(shadowOf(app).getNextStartedService());
        assertEquals("c.dat", sent("AudioCache.broadcast.SAVED").get(0).getStringExtra(AudioCacheSaver.EXTRA_FILENAME));

        // A fresh map empties the cache, so the load that follows must restore status, index and
        // path from the file.
        cache.cache = new AudioCacheMap();
        controller.withIntent(new Intent(PKG + "AudioCache.action.LOAD_CACHE").putExtra(AudioCacheSaver.EXTRA_FILENAME, "c.dat")).startCommand(0, 2);
        handle(shadowOf(app).getNextStartedService());
        assertEquals(1, sent("AudioCache.broadcast.LOADED").size());
        CacheItem item = cache.getItem("u");
        assertEquals(ItemStatus.DOWNLOADED, item.status);
        assertEquals(3, item.index);
        assertTrue(cache.exists("u"));
        assertEquals("/x/u.mp3", cache.getPath("u"));

        controller.destroy();
        // Destroying the service starts a save to c.dat, the file it last loaded.
        assertEquals("c.dat", started(AudioCacheSaver.class).getStringExtra(AudioCacheSaver.EXTRA_FILENAME));
    }

    @Test
    public void receiversIgnoreOtherUrisAndFilesAndLoadWaitsForTheSave() {
        AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
        // A finished download for a URL the cache doesn't hold is neither relayed nor added as an
        // item.
        app.sendBroadcast(new Intent(FileDownloader.BROADCAST_DOWNLOADED).putExtra(FileDownloader.EXTRA_FROM_URI, "http://x/y.mp3"));
        assertTrue(sent("AudioCache.broadcast.DOWNLOADED").isEmpty());
        assertFalse(cache.contains("http://x/y.mp3"));

        cache.pendingLoad = "next.dat";
        cache.startSave("mine.dat");
        // A SAVED broadcast for another file is ignored while mine.dat is being saved.
        app.sendBroadcast(new Intent(AudioCacheSaver.BROADCAST + "SAVED").putExtra(AudioCacheSaver.EXTRA_FILENAME, "other.dat"));
        assertTrue(sent("AudioCache.broadcast.SAVED").isEmpty());
        handle(shadowOf(app).getNextStartedService());
        assertEquals("mine.dat", sent("AudioCache.broadcast.SAVED").get(0).getStringExtra(AudioCacheSaver.EXTRA_FILENAME));
        // The pending load starts only after the save of mine.dat is reported.
        Intent load = started(AudioCacheLoader.class);
        assertEquals("next.dat", load.getStringExtra(AudioCacheSaver.EXTRA_FILENAME));
        handle(load);
        // Loading next.dat, which this test never wrote, leaves loadedFile empty and ends in a
        // single CANCELLED broadcast.
        assertEquals("", cache.loadedFile);
        assertEquals(1, sent("AudioCache.broadcast.CANCELLED").size());
    }
}
