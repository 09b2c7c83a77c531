/*
 * Drives Radio232061_PlaylistManager end to end: each test sets the static current playlist, sends
 * intents through run and reads the newest broadcast's action or STATUS extra. Expanding with
 * SAVE_AFTER_EXPANDING writes a file that a later LOAD turns back into tracks. LOAD also reports
 * stale, absent and unreadable files, SAVE with no playlist fails, and CANCEL drops an EXPAND
 * still in the queue.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /**
     * Extras use this prefix, while actions and broadcasts carry an extra Radio232061 segment, so
     * each string must match what the service uses exactly.
     */
    private static final String P = "com.mivorio.dev535138.app795803.PlaylistManager.extra.";

    private static Intent intent(String action, String filename) {
        return new Intent("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.action." + action)
                .putExtra(P + "FILENAME", filename);
    }

    /** Starts the service with the intents as the host would and returns the last broadcast. */
    private static Intent run(Intent... intents) {
        Radio232061_PlaylistManager service = Robolectric.buildIntentService(Radio232061_PlaylistManager.class).create().get();
        // The IntentService worker looper is read by reflection and paused, so every intent is
        // queued before any runs; CANCEL can then reach the service while EXPAND is still waiting.
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(worker).pause();
        for (int i = 0; i < intents.length; i++) {
            // Start ids count from 1 in sending order.
            service.onStartCommand(intents[i], 0, i + 1);
        }
        shadowOf(worker).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Broadcasts pile up across calls in one test, so the last one belongs to this run; a run
        // that sends nothing makes get(-1) throw.
        return sent.get(sent.size() - 1);
    }

    private static Playlist playlist() {
        return new Playlist.PlaylistExpander("p1", "Radio").build();
    }

    @Test
    public void expandThenSaveThenLoadGivesTheTracksBack() {
        Radio232061_PlaylistManager.setCurrentPlaylist(playlist());
        Intent saved = run(intent("EXPAND", "list").putExtra(P + "SAVE_AFTER_EXPANDING", true)
                .putExtra(P + "FILES_RES_ID", R.array.Radio232061_playlist_files)
                .putExtra(P + "TITLES_RES_ID", R.array.Radio232061_playlist_titles)
                .putExtra(P + "DESCRIPTIONS_RES_ID", R.array.Radio232061_playlist_descriptions)
                .putExtra(P + "TRACK_TYPES_RES_ID", R.array.Radio232061_playlist_track_types));
        assertEquals("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.broadcast.PLAYLIST_SAVED", saved.getAction());
        // Clearing the static playlist makes the later checks prove that LOAD rebuilt it from the
        // saved file.
        Radio232061_PlaylistManager.setCurrentPlaylist(null);

        Intent loaded = run(intent("LOAD", "list"));
        assertEquals("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.broadcast.PLAYLIST_LOADED", loaded.getAction());
        Playlist playlist = Radio232061_PlaylistManager.getCurrentPlaylist();
        assertEquals("Radio", playlist.title);
        assertEquals(2, playlist.tracks.size());
        assertEquals("track2.mp3", playlist.tracks.get(1).file);
        assertEquals("Evening News", playlist.tracks.get(1).title);
        assertEquals("The day's news", playlist.tracks.get(1).description);
        assertEquals("audio", playlist.tracks.get(1).type);
        assertEquals(PlaylistStatus.FRESH, Radio232061_PlaylistManager.getStatus(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void loadReportsStaleMissingAndDamagedFiles() throws Exception {
        Radio232061_PlaylistManager.setCurrentPlaylist(playlist());
        run(intent("SAVE", "list"));
        // Sleeping 5 ms and then allowing a 2 ms age makes the saved file older than the limit, so
        // LOAD must say STALE.
        Thread.sleep(5);
        assertEquals("STALE", run(intent("LOAD", "list").putExtra(P + "MAX_AGE_MILLISECS", 2L)).getStringExtra(P + "STATUS"));
        assertEquals("NOT_FOUND", run(intent("LOAD", "none")).getStringExtra(P + "STATUS"));
        // A file holding the single byte 1 exists but cannot be read as a playlist, giving
        // ERROR_LOADING rather than NOT_FOUND.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("bad", 0)) {
            out.write(1);
        }
        assertEquals("ERROR_LOADING", run(intent("LOAD", "bad")).getStringExtra(P + "STATUS"));
    }

    @Test
    public void saveWithoutPlaylistFails() {
        Radio232061_PlaylistManager.setCurrentPlaylist(null);
        Intent error = run(intent("SAVE", "list"));
        assertEquals("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.broadcast.ERROR", error.getAction());
        assertEquals("ERROR_SAVING", error.getStringExtra(P + "STATUS"));
    }

    @Test
    public void cancelStopsAQueuedExpansion() {
        Radio232061_PlaylistManager.setCurrentPlaylist(playlist());
        Intent error = run(intent("EXPAND", "list"), intent("CANCEL", null));
        assertEquals("CANCELLED_EXPANDING", error.getStringExtra(P + "STATUS"));
        assertEquals("p1", error.getStringExtra(P + "PLAYLIST_ID"));
    }
}
