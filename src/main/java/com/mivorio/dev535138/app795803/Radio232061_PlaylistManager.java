/*
 * A background worker that loads a stored playlist, expands the current playlist with tracks from
 * string-array resources, and saves it, handling one intent at a time on the IntentService thread.
 * Each step writes its progress under STATUS in a private SharedPreferences file, which the static
 * status queries read from any component, and reports outcomes as broadcasts carrying the filename
 * or playlist id. A successful load or expand replaces the static currentPlaylist, which EXPAND
 * and SAVE then use, so a load or setCurrentPlaylist must come first. CANCEL acts on the main
 * thread in onStartCommand through volatile fields the worker checks.
 */
package com.mivorio.dev535138.app795803;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.mivorio.dev535138.app795803.Playlist.PlaylistExpander;
import com.mivorio.dev535138.app795803.Playlist.PlaylistFile;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio232061_PlaylistManager extends IntentService
{

    public Radio232061_PlaylistManager()
    {
        super("Radio232061_PlaylistManager");
    }

    /**
     * Reads the persisted status, not the instance field, so it works without a service instance
     * and reports the status last written, even by an earlier run.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        boolean isLoadingOrExpanding = false;

        PlaylistStatus playlistStatus = getStatus(context);
        if (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING)
        {
            isLoadingOrExpanding = true;
        }
        return (isLoadingOrExpanding);
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        boolean isSavingOrExpanding = false;

        PlaylistStatus playlistStatus = getStatus(context);
        if (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING)
        {
            isSavingOrExpanding = true;
        }
        return (isSavingOrExpanding);
    }

    static boolean isExpanding(ContextWrapper context)
    {
        boolean isExpanding = false;

        PlaylistStatus playlistStatus = getStatus(context);
        if (playlistStatus == PlaylistStatus.EXPANDING)
        {
            isExpanding = true;
        }
        return (isExpanding);
    }

    /**
     * Returns UNKNOWN when nothing is stored. The stored text must be a PlaylistStatus constant
     * name, since valueOf throws IllegalArgumentException otherwise; setStatus writes only such
     * names.
     */
    static PlaylistStatus getStatus(ContextWrapper context)
    {
        PlaylistStatus retVal = PlaylistStatus.UNKNOWN;

        final SharedPreferences sharedPreferences = context.getSharedPreferences("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS"))
        {
            retVal = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return (retVal);
    }

    /**
     * The field is static, so the playlist is shared by every caller in the process and outlives
     * the service stopping, but not the process ending.
     */
    static Playlist getCurrentPlaylist()
    {
        return (Radio232061_PlaylistManager.currentPlaylist);
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        Radio232061_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Written on the worker thread and read in onStartCommand and onDestroy on the main thread,
     * hence volatile. Each load or save replaces playlistFile and each expand replaces
     * playlistExpander, so a cancel reaches only the latest one.
     */
    private volatile PlaylistFile playlistFile;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Only CANCEL sets this and nothing clears it, so once set it affects every later intent this
     * instance handles.
     */
    private volatile boolean cancelled;

    private static Playlist currentPlaylist = null;

    /**
     * Copy of the last setStatus value, sent as the STATUS extra in broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // IntentService runs queued intents one by one on its worker, so a CANCEL must act here to
        // reach work already in progress. super still queues the intent, and onHandleIntent
        // ignores it.
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.action.CANCEL".equals(action))
            {

                cancelled = true;
                if (playlistFile != null)
                {
                    playlistFile.state = PlaylistFile.FileState.CANCELLED;
                }
                if (playlistExpander != null)
                {
                    playlistExpander.cancel();
                }
                // Stopping the service also runs onDestroy, which cancels whatever is still
                // pending or running.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {

        // A file that is being saved is left alone so the write keeps its own state, while an
        // expander is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING)
        {
            if (playlistFile != null)
            {
                boolean isPending = playlistFile.state == PlaylistFile.FileState.PENDING;
                if (isPending || playlistFile.state == PlaylistFile.FileState.RUNNING)
                {
                    playlistFile.state = PlaylistFile.FileState.CANCELLED;
                }
            }
        }

        if (playlistExpander != null)
        {
            boolean isPending = playlistExpander.state == PlaylistExpander.ExpanderState.PENDING;
            if (isPending || playlistExpander.state == PlaylistExpander.ExpanderState.RUNNING)
            {
                playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }

    /**
     * Runs on the worker thread, one intent at a time. LOAD, EXPAND and SAVE each set their
     * starting status first, so the static queries see the work in progress.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.action.LOAD".equals(action))
            {
                setStatus(PlaylistStatus.LOADING);

                Playlist playlist = null;
                final String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.FILENAME");
                // The default maximum age is 86,400,000 ms, which is 24 hours; zero or a negative
                // value turns off the age check in loadPlaylist.
                final long maxAgeMillisecs = intent.getLongExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // A null or empty filename gets ERROR_LOADING before any file work starts.
                if (filename != null && !"".equals(filename))
                {
                    playlist = loadPlaylist(filename, maxAgeMillisecs);

                    // Cancellation is checked after loading, so a cancelled load reports
                    // CANCELLED_LOADING even if a playlist was read, and currentPlaylist keeps its
                    // old value.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            if (playlist != null)
                            {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Only a successful load replaces the shared playlist.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(broadcastIntent);
                            }
                        }
                        else
                        {
                            // The STATUS extra gives the reason: STALE, NOT_FOUND or ERROR_LOADING
                            // from loadPlaylist, or still LOADING when the file ended in FAILED.
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.STATUS", status.name());
                            broadcastIntent.putExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if ("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.action.EXPAND".equals(action))
            {

                setStatus(PlaylistStatus.EXPANDING);

                // EXPAND works on the playlist set by an earlier load or setCurrentPlaylist; with
                // none, it reports ERROR_EXPANDING with no filename or id.
                Playlist playlist = currentPlaylist;

                if (playlist != null)
                {
                    // Captured now so the error broadcasts can still name the playlist after
                    // playlist is set to null below.
                    final String playlistId = playlist.id;
                    // Resource IDs default to 0, and getStringArray throws
                    // Resources.NotFoundException for an ID with no array, so all four extras must
                    // be supplied.
                    final int originalFileNamesRes = intent.getIntExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesRes = intent.getIntExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsRes = intent.getIntExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesRes = intent.getIntExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.FILENAME");
                    boolean savePlaylist = false;
                    // A null filename passes this check; savePlaylist then turns it down with
                    // ERROR_SAVING.
                    if (!"".equals(filename))
                    {
                        savePlaylist = intent.getBooleanExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }

                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        playlist = null;
                    }
                    else
                    {

                        if (playlist != null)
                        {
                            final Resources resources = getResources();
                            if (resources != null)
                            {
                                // The expander starts from the current playlist's id and title and
                                // copies its other metadata, so the built playlist keeps them
                                // alongside the added tracks.
                                playlistExpander = new PlaylistExpander(playlist.id, playlist.title);
                                if (playlistExpander != null)
                                {
                                    String[] fileNames = resources.getStringArray(originalFileNamesRes);
                                    String[] titles = resources.getStringArray(titlesRes);
                                    String[] descriptions = resources.getStringArray(descriptionsRes);
                                    String[] tracktypes = resources.getStringArray(trackTypesRes);
                                    playlistExpander.author = playlist.author;
                                    playlistExpander.imageUrl = playlist.imageUrl;
                                    playlistExpander.description = playlist.description;
                                    playlistExpander.category = playlist.category;
                                    // addTracks takes the four arrays side by side, and build
                                    // yields the expanded playlist that replaces the local one.
                                    playlist = playlistExpander.addTracks(fileNames, titles, descriptions, tracktypes).build();
                                }
                                else
                                {
                                    playlist = null;
                                }
                            }
                            else
                            {
                                playlist = null;
                            }
                        }
                        else
                        {
                            playlist = null;
                        }
                    }

                    // An expander cancelled by CANCEL or onDestroy takes precedence over a built
                    // playlist, so nothing is published.
                    if (playlistExpander != null && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (playlist != null)
                            {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.PLAYLIST_ID",
                                        playlist.id);
                                sendBroadcast(broadcastIntent);
                            }

                            // Saving happens in the same intent, after the broadcast, and moves
                            // the status on to SAVING and then SAVED or ERROR_SAVING.
                            if (savePlaylist)
                            {
                                savePlaylist(playlist, filename);
                            }

                        }
                        else if (!cancelled)
                        {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.action.SAVE".equals(action))
            {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.FILENAME");
                // Saves whatever currentPlaylist holds; a null playlist or a missing filename ends
                // in ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            }
            else if ("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.action.CANCEL".equals(action))
            {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs)
    {
        Playlist playlist = null;

        playlistFile = new PlaylistFile();
        if (playlistFile != null)
        {
            try
            {
                // Taken before reading, so the time spent loading does not count toward the
                // playlist's age.
                final long currentTime = System.currentTimeMillis();
                playlistFile.load(this, filename);
                // A failed or cancelled file returns null without changing the status, which stays
                // at LOADING.
                if (playlistFile.isCancelled() || (playlistFile.state == PlaylistFile.FileState.FAILED))
                {
                    playlist = null;
                }
                else
                {
                    final long ageMillisecs = currentTime - playlistFile.timestamp;
                    // Ages above the limit or below zero, meaning a timestamp in the future, are
                    // stale. With the 24-hour default, a file written 90,000,000 ms ago is over
                    // 86,400,000, so it is STALE and null is returned.
                    if (maxAgeMillisecs > 0 && (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs))
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        playlist = new Playlist(playlistFile, this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return (playlist);
    }

    private void savePlaylist(Playlist playlist, final String filename)
    {
        if (playlist != null && filename != null && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            // This replaces playlistFile, so a later CANCEL targets this save.
            playlistFile = new PlaylistFile(playlist);
            try
            {
                if (playlistFile != null)
                {
                    final PlaylistFile file = playlistFile;
                    file.state = PlaylistFile.FileState.RUNNING;
                    DataOutputStream stream = null;
                    try
                    {
                        // openFileOutput with MODE_PRIVATE writes to the app's private storage and
                        // replaces any existing file of that name.
                        stream = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
                        file.write(stream);
                        file.state = PlaylistFile.FileState.DONE;
                    }
                    catch (IOException e)
                    {
                        // Marks the file failed and rethrows, so the outer catch ends in
                        // ERROR_SAVING.
                        file.state = PlaylistFile.FileState.FAILED;
                        throw e;
                    }
                    finally
                    {
                        if (stream != null)
                        {
                            try
                            {
                                // close sits in its own finally, so the stream closes even if
                                // flush throws. An IOException from either still reaches the outer
                                // catch and ERROR_SAVING.
                                stream.flush();
                            }
                            finally
                            {
                                stream.close();
                            }
                        }
                    }

                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);
                }
                // Success returns here, so the error report below runs only on bad input or an
                // IOException.
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Updates both the field and the persisted copy. commit writes synchronously, so getStatus
     * sees the new value as soon as this returns.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null)
            {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the ERROR broadcast with the current status. The filename and playlist id are added
     * only when non-null, so either may be missing.
     */
    private void broadcastError(final String filename, final String playlistId)
    {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev535138.app795803.Radio232061.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
        {
            broadcastIntent.putExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null)
        {
            broadcastIntent.putExtra("com.mivorio.dev535138.app795803.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcastIntent);
    }


}
