/*
 * Wraps one MediaPlayer and records when its asynchronous prepare has finished, so start and pause
 * are skipped when the player's state doesn't allow them. The owning AudioService gets completion
 * and error callbacks directly, and the prepared callback after this wrapper has recorded it.
 * Calls go load, then prepareAsync, then start, pause or seek after onPrepared, and release last.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * A MediaPlayer that knows whether it is prepared, so callers ask canPerform before an operation
 * its state does not allow.
 */
final class PlayerWrapper implements MediaPlayer.OnPreparedListener {

    enum Operation { START, PAUSE, SEEK_TO }

    private final MediaPlayer player = new MediaPlayer();
    private final AudioService service;
    private boolean prepared;

    PlayerWrapper(AudioService aoService) {
        service = aoService;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(aoService);
        player.setOnErrorListener(aoService);
    }

    void load(Context aoContext, AudioAttributes aoAttributes, Uri aoUri) throws IOException {
        player.setAudioAttributes(aoAttributes);
        player.setDataSource(aoContext, aoUri);
    }

    void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before the service is told, so the service may call start from inside its own
        // onPrepared.
        prepared = true;
        service.onPrepared(mp);
    }

    /** Start and seek need a prepared player; pause one that is playing. */
    boolean canPerform(Operation aoOperation) {
        // For example, unprepared gives false for every operation; prepared but paused gives START
        // true and PAUSE false.
        return prepared && (aoOperation != Operation.PAUSE || player.isPlaying());
    }

    void start() {
        if (canPerform(Operation.START)) {
            player.start();
        }
    }

    void pause() {
        if (canPerform(Operation.PAUSE)) {
            player.pause();
        }
    }

    void seekTo(int aiPosition) {
        player.seekTo(aiPosition);
    }

    int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    void release() {
        // Clearing the flag first turns later start and pause calls into no-ops.
        prepared = false;
        player.release();
    }
}
