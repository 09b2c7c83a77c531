/*
 * Each request overload has a matching abandon; only the stream-type pair passes this object as
 * the listener directly. Focus changes write the service's audioFocus field and pause or resume
 * the service. resumeOnGain carries across a loss whether playback should restart.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Requests and abandons audio focus for an AudioService: with an AudioFocusRequest on API 26 and
 * later, with a stream type before. Losing focus pauses; a transient loss resumes when focus
 * comes back.
 */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private final AudioService service;
    private final AudioManager audioManager;
    /**
     * Set on a loss while playing and cleared by a gain or by a user pause, so only a pause caused
     * by focus is undone.
     */
    boolean resumeOnGain;

    AudioFocusHelper(AudioService aoService) {
        service = aoService;
        audioManager = (AudioManager) aoService.getSystemService(Context.AUDIO_SERVICE);
    }

    boolean requestFocus(AudioFocusRequest aoRequest) {
        return audioManager.requestAudioFocus(aoRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    boolean requestFocus(int aiStreamType) {
        return audioManager.requestAudioFocus(this, aiStreamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    boolean abandonFocus(AudioFocusRequest aoRequest) {
        return audioManager.abandonAudioFocusRequest(aoRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    boolean abandonFocus() {
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int aiFocusChange) {
        // Loss codes are negative, for example AUDIOFOCUS_LOSS_TRANSIENT is -2; gains are
        // positive.
        if (aiFocusChange < 0) {
            service.audioFocus = AudioService.AudioFocus.NoFocus;
            // Read before pause, because pause switches the state to Paused.
            boolean playing = service.playerState == AudioService.PlayerState.Playing;
            service.pause(false);
            // A permanent loss never resumes; a transient one resumes only if it interrupted
            // playback.
            resumeOnGain = playing && aiFocusChange != AudioManager.AUDIOFOCUS_LOSS;
        } else {
            service.audioFocus = AudioService.AudioFocus.Focused;
            if (resumeOnGain && service.playerState == AudioService.PlayerState.Paused) {
                service.resume();
            }
            resumeOnGain = false;
        }
    }
}
