/*
 * Tests SoundboardService through start intents that all carry the same bell AudioItem, checking
 * player state, the foreground notification, state broadcasts and the InterstitialHelperBase
 * statics it updates. One ServiceController per test is created on the first send and reused, so
 * later actions reach the same service and player. The second test drives the captured audio focus
 * listener directly.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundboardServiceTest {

    private static final String SB = "com.mivorio.dev535138.app795803.soundboard.action.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioItem bell = new AudioItem("Bell", "A bell", "file:///sdcard/bell.mp3");
    private ServiceController<SoundboardService> controller;

    private SoundboardService send(String action) {
        Intent intent = new Intent(SB + action).putExtra(AudioService.EXTRA_CURRENT_ITEM, bell);
        if (controller == null) {
            // Robolectric's media player needs info registered for a source before it can play it;
            // here the bell lasts 10000 ms and prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(bell.url)),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
            controller = Robolectric.buildService(SoundboardService.class, intent).create();
        }
        // Every intent goes in with start id 1; idling the main looper then runs what the service
        // posted.
        controller.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void playsRestartsPausesResumesAndStopsASound() {
        // Unregistering first leaves exactly one receiver registered; awaitingPause is set so the
        // PAUSE step can show it cleared.
        InterstitialHelperBase.unregisterReceiver(app);
        InterstitialHelperBase.registerReceiver(app);
        InterstitialHelperBase.awaitingPause = true;
        SoundboardService service = send("PLAY");
        assertEquals(AudioService.PlayerState.Playing, service.playerState);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Bell (playing)", notification.extras.getString(Notification.EXTRA_TEXT));
        // The state change is expected as the second broadcast sent in this test.
        Intent state = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(AudioService.ACTION_STATE_CHANGED, state.getAction());
        assertEquals("Playing", state.getStringExtra(AudioService.EXTRA_STATE));

        // Advancing the clock 3000 ms moves the fake player to position 3000; a second PLAY then
        // restarts it from 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(3000, service.playerWrapper.getCurrentPosition());
        send("PLAY");
        assertEquals(0, service.playerWrapper.getCurrentPosition());

        send("PAUSE");
        assertEquals(AudioService.PlayerState.Paused, service.playerState);
        assertEquals("Bell", InterstitialHelperBase.lastPlayedItem.title);
        assertFalse(InterstitialHelperBase.awaitingPause);
        send("PLAY_IF_PAUSED");
        assertEquals(AudioService.PlayerState.Playing, service.playerState);

        send("STOP");
        assertEquals(AudioService.PlayerState.Stopped, service.playerState);
        // STOP drops the player wrapper entirely rather than just pausing it.
        assertNull(service.playerWrapper);
    }

    @Test
    public void focusLossPausesAndTransientLossResumesOnGain() {
        SoundboardService service = send("PLAY");
        AudioManager.OnAudioFocusChangeListener listener =
                shadowOf((AudioManager) app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(AudioService.PlayerState.Paused, service.playerState);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(AudioService.PlayerState.Playing, service.playerState);
        // After a full loss, a later gain does not resume playback, unlike the transient case.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(AudioService.PlayerState.Paused, service.playerState);
    }
}
