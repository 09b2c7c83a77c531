/*
 * A soundboard playback service built on AudioService. onStartCommand maps each intent action to a
 * base-class operation such as play, pause, skip, stop, rewind or URL playback. A play request
 * while a track is already playing first seeks the player back to 0. Audio focus uses one cached
 * transient, duck-capable AudioFocusRequest on API 26 and later and the stream-based calls before
 * that. The playback lifecycle hooks are left empty.
 */
package com.mivorio.dev535138.app795803;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

public class SoundboardService extends AudioService {

    protected AudioFocusRequest focusRequest = null;

    @Override
    final void handlePlay(Intent aoIntent) {
        // Only a track that is playing and whose player supports SEEK_TO is rewound to 0 before
        // the base play handling runs.
        if (playerState == PlayerState.Playing && playerWrapper != null) {
            if (playerWrapper.canPerform(PlayerWrapper.Operation.SEEK_TO)) {
                playerWrapper.seekTo(0);
            }
        }
        super.handlePlay(aoIntent);
    }

    @Override
    final int getServiceType() {
        return 1;
    }

    @Override
    final int getForegroundType() {
        // Declares the foreground service as media playback.
        return ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
    }

    /**
     * The soundboard takes no action on reset, start, pause, stop, track load or progress ticks.
     */
    @Override
    protected final void onPlaybackReset() {}

    @Override
    protected final void onPlaybackStarted() {}

    @Override
    protected final void onPlaybackPaused() {}

    @Override
    protected final void onPlaybackStopped() {}

    @Override
    protected final void onTrackLoaded(String asTrackUrl) {
    }

    @Override
    protected final void onPlaybackTick(String asTrackUrl, long alCurrentPosition) {
    }

    /**
     * The action getters must return the same strings that are sent in start intents, since
     * onStartCommand compares them with equals.
     */
    @Override
    public final String getPlayAction() {
        return "com.mivorio.dev535138.app795803.soundboard.action.PLAY";
    }

    @Override
    public final String getPauseAction() {
        return "com.mivorio.dev535138.app795803.soundboard.action.PAUSE";
    }

    @Override
    public final String getStopAction() {
        return "com.mivorio.dev535138.app795803.soundboard.action.STOP";
    }

    @Override
    public final String getSkipAction() {
        return "com.mivorio.dev535138.app795803.soundboard.action.SKIP";
    }

    @Override
    public final String getRewindAction() {
        return "com.mivorio.dev535138.app795803.soundboard.action.REWIND";
    }

    // Audio focus methods
    @Override
    final AudioFocusRequest buildFocusRequest() {
        // Built once and cached, so requesting and abandoning focus use the same AudioFocusRequest
        // object, which abandoning through this API needs.
        if (this.focusRequest == null) {
            this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(buildAudioAttributes())
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(audioFocusHelper)
                    .build();
        }
        return this.focusRequest;
    }

    @Override
    final void syncFocusOnPrepare() {
        // AudioFocusRequest exists only from API 26, so older versions use the request-free calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Focus is abandoned only when held, and the state becomes NoFocus only when
            // abandoning succeeds.
            if (audioFocus == AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus(buildFocusRequest())) {
                audioFocus = AudioFocus.NoFocus;
            }
        } else {
            if (audioFocus == AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus()) {
                audioFocus = AudioFocus.NoFocus;
            }
        }
    }

    @Override
    final void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Requests focus only when it is not already held; the state becomes Focused only when
            // the request succeeds.
            if (audioFocus != AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus(buildFocusRequest())) {
                audioFocus = AudioFocus.Focused;
            }
        } else {
            if (audioFocus != AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
                audioFocus = AudioFocus.Focused;
            }
        }
    }

    // Bind methods
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is created for each bind call.
        return new ServiceBinder<>(this);
    }

    // Events
    @Override
    public void onPrepared(MediaPlayer player) {
        setPlayerState(PlayerState.Playing);
        // The notification shows the track title followed by the localised playing label in
        // parentheses.
        updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
        startPlayback();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored, as is any action not listed here.
        if (intent != null) {
            String action = intent.getAction();
            if (getPlayAction().equals(action)) {
                handlePlay(intent);
            } else if (getPauseAction().equals(action)) {
                pause(true);
            } else if (getSkipAction().equals(action)) {
                skip();
            } else if (getStopAction().equals(action)) {
                stop();
            } else if (getRewindAction().equals(action)) {
                rewind();
            } else if ("com.mivorio.dev535138.app795803.soundboard.action.URL".equals(action)) {
                playUrl(intent);
            } else if ("com.mivorio.dev535138.app795803.soundboard.action.PAUSE_IF_PLAYING".equals(action)) {
                pauseIfPlaying();
            } else if ("com.mivorio.dev535138.app795803.soundboard.action.PLAY_IF_PAUSED".equals(action)) {
                playIfPaused(intent);
            }
        }
        // START_NOT_STICKY: if the system kills the service it is not recreated unless more start
        // intents are pending.
        return Service.START_NOT_STICKY;
    }
}
