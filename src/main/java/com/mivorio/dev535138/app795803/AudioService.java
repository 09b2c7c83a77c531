/*
 * Subclasses supply the actions, the focus handling, the service type and the playback hooks; this
 * class owns the player lifecycle. A play intent loads the item into a new PlayerWrapper and
 * prepares it asynchronously in state Preparing. Pause, resume, rewind and stop then act on that
 * wrapper, and completion or a player error stops the service. Each change of playerState goes
 * through setPlayerState, which broadcasts it, and while Playing a main-thread tick reports the
 * position once a second.
 */
package com.mivorio.dev535138.app795803;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Base of the audio services: plays one AudioItem at a time through a PlayerWrapper, keeps audio
 * focus, shows a foreground notification while playing and broadcasts each state change.
 */
public abstract class AudioService extends Service
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Sent only to this app's package, with the state name and the current item attached.
     */
    public static final String ACTION_STATE_CHANGED = "com.mivorio.dev535138.app795803.broadcast.STATE_CHANGED";
    public static final String EXTRA_STATE = "com.mivorio.dev535138.app795803.extra.STATE";
    public static final String EXTRA_CURRENT_ITEM = "com.mivorio.dev535138.app795803.extra.CURRENT_ITEM";

    /** The service's playback state. */
    enum PlayerState { Stopped, Preparing, Playing, Paused }

    /** The state as broadcast in EXTRA_STATE, by name. */
    public enum State { Stopped, Preparing, Playing, Paused }

    enum AudioFocus { Focused, NoFocus }

    /**
     * Package-private so that AudioFocusHelper can read it; change it through setPlayerState so
     * that listeners hear of it.
     */
    PlayerState playerState = PlayerState.Stopped;
    PlayerWrapper playerWrapper;
    AudioFocus audioFocus = AudioFocus.NoFocus;
    AudioFocusHelper audioFocusHelper;
    AudioItem currentItem;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 1000 ms while Playing with a player. When that check fails the loop
     * ends, so pausing or stopping needs no removal.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playerState == PlayerState.Playing && playerWrapper != null) {
                onPlaybackTick(currentItem.url, playerWrapper.getCurrentPosition());
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Used both as the notification id, which startForeground requires to be non-zero, and in the
     * channel id.
     */
    abstract int getServiceType();

    /** The foreground service type (ServiceInfo.FOREGROUND_SERVICE_TYPE_*). */
    abstract int getForegroundType();

    protected abstract void onPlaybackReset();

    protected abstract void onPlaybackStarted();

    protected abstract void onPlaybackPaused();

    protected abstract void onPlaybackStopped();

    protected abstract void onTrackLoaded(String asTrackUrl);

    protected abstract void onPlaybackTick(String asTrackUrl, long alCurrentPosition);

    public abstract String getPlayAction();

    public abstract String getPauseAction();

    public abstract String getStopAction();

    public abstract String getSkipAction();

    public abstract String getRewindAction();

    abstract AudioFocusRequest buildFocusRequest();

    /** Brings the held audio focus in line with a player that is being prepared (or stopped). */
    abstract void syncFocusOnPrepare();

    abstract void requestAudioFocus();

    @Override
    public void onCreate() {
        super.onCreate();
        audioFocusHelper = new AudioFocusHelper(this);
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * Plays the intent's item (EXTRA_CURRENT_ITEM), or the current one when it names none. A new
     * item is loaded; the current one resumes when paused and plays on otherwise.
     */
    void handlePlay(Intent aoIntent) {
        AudioItem item = aoIntent.getParcelableExtra(EXTRA_CURRENT_ITEM);
        // A new item is loaded when its URL differs or nothing is loaded. For example, the same
        // URL while Paused resumes, and while Playing or Preparing does nothing.
        if (item != null && (playerWrapper == null || currentItem == null || !item.url.equals(currentItem.url))) {
            load(item);
        } else if (playerState == PlayerState.Paused) {
            resume();
        }
    }

    /** Plays the intent's data URL as a new item named by its last path segment. */
    void playUrl(Intent aoIntent) {
        Uri uri = aoIntent.getData();
        if (uri != null) {
            // For example, .../music/track.mp3 gets the title track.mp3 and an empty description.
            load(new AudioItem(uri.getLastPathSegment(), "", uri.toString()));
        }
    }

    private void load(AudioItem aoItem) {
        // The previous player is released before currentItem changes, so only one player exists at
        // a time.
        release();
        currentItem = aoItem;
        playerWrapper = new PlayerWrapper(this);
        try {
            playerWrapper.load(this, buildAudioAttributes(), Uri.parse(aoItem.url));
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load stops the service, which also broadcasts Stopped if it was active.
            stop();
            return;
        }
        onTrackLoaded(aoItem.url);
        // Focus is brought in line before Preparing is broadcast.
        syncFocusOnPrepare();
        setPlayerState(PlayerState.Preparing);
        playerWrapper.prepareAsync();
    }

    /** Pauses playback; a pause by the user is not undone when audio focus comes back. */
    void pause(boolean abByUser) {
        if (abByUser) {
            audioFocusHelper.resumeOnGain = false;
        }
        if (playerState == PlayerState.Playing && playerWrapper != null) {
            playerWrapper.pause();
            setPlayerState(PlayerState.Paused);
            // Removes the notification; resume shows it again.
            stopForeground(true);
            onPlaybackPaused();
        }
    }

    void pauseIfPlaying() {
        if (playerState == PlayerState.Playing) {
            // Counts as a user pause, so regaining focus will not resume it.
            pause(true);
        }
    }

    void playIfPaused(Intent aoIntent) {
        if (playerState == PlayerState.Paused) {
            // An intent naming a different item loads that item instead of resuming.
            handlePlay(aoIntent);
        }
    }

    void resume() {
        // The state becomes Playing before the player starts, so the broadcast comes first and the
        // tick's check passes.
        setPlayerState(PlayerState.Playing);
        updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
        startPlayback();
    }

    /** Nothing is queued after the current item, so skipping stops. */
    void skip() {
        stop();
    }

    void stop() {
        // Captured before release, so a stop while already Stopped sends no broadcast and no
        // onPlaybackStopped.
        boolean wasActive = playerState != PlayerState.Stopped;
        release();
        // playerWrapper is null here, so focus is synced for a stopped player.
        syncFocusOnPrepare();
        stopForeground(true);
        if (wasActive) {
            setPlayerState(PlayerState.Stopped);
            onPlaybackStopped();
        }
        // Called on every stop, so the service is asked to end even when nothing was playing.
        stopSelf();
    }

    void rewind() {
        // Does nothing unless the player reports it can seek; onPlaybackReset fires only after a
        // seek.
        if (playerWrapper != null && playerWrapper.canPerform(PlayerWrapper.Operation.SEEK_TO)) {
            playerWrapper.seekTo(0);
            onPlaybackReset();
        }
    }

    private void release() {
        if (playerWrapper != null) {
            playerWrapper.release();
            playerWrapper = null;
        }
    }

    void startPlayback() {
        requestAudioFocus();
        playerWrapper.start();
        onPlaybackStarted();
        // Removing first keeps a repeated start from running two tick loops.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    void setPlayerState(PlayerState aoState) {
        playerState = aoState;
        Intent intent = new Intent(ACTION_STATE_CHANGED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Limits the broadcast to this app's receivers.
        intent.setPackage(getPackageName());
        // Sent by name, so receivers can map it onto the public State enum with valueOf.
        intent.putExtra(EXTRA_STATE, aoState.name());
        intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
        sendBroadcast(intent);
    }

    /** Shows the text in the service's foreground notification, on the service's own channel. */
    void updateNotification(String asText) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One channel id per service type; for example, type 2 gives audio2. Re-creating an
            // existing channel does not reset it.
            String channel = "audio" + getServiceType();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channel, getString(R.string.audio_channel_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, channel);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getString(R.string.app_name)).setContentText(asText).setOngoing(true).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 on, the foreground service type is passed along.
            startForeground(getServiceType(), notification, getForegroundType());
        } else {
            startForeground(getServiceType(), notification);
        }
    }

    String getTrackTitle() {
        return currentItem == null ? "" : currentItem.title;
    }

    AudioAttributes buildAudioAttributes() {
        return new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
