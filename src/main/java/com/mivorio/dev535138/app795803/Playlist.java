/*
 * Holds a playlist's details and tracks, with two ways to get one: PlaylistFile writes and reads a
 * binary file in app-private storage, and PlaylistExpander builds one from parallel arrays. Each
 * helper has a volatile state field that another thread can read or set to CANCELLED. Write and
 * load must keep the same layout: a long timestamp, six optional strings, a track count, then four
 * optional strings per track.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist: its details and its tracks.
 */
public class Playlist {

    public static class Track {
        public final String file;
        public final String title;
        public final String description;
        public final String type;

        Track(String file, String title, String description, String type) {
            this.file = file;
            this.title = title;
            this.description = description;
            this.type = type;
        }
    }

    public final String id;
    public final String title;
    public final String author;
    public final String imageUrl;
    public final String description;
    public final String category;
    /**
     * Kept as the list it was given; build passes a fresh copy, and load passes a newly filled
     * list.
     */
    public final List<Track> tracks;

    private Playlist(String id, String title, String author, String imageUrl, String description,
            String category, List<Track> tracks) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.imageUrl = imageUrl;
        this.description = description;
        this.category = category;
        this.tracks = tracks;
    }

    /** The playlist held by a loaded file. */
    public Playlist(PlaylistFile file, Context context) {
        // Copies every field, including the same tracks list object, from the file's playlist. The
        // file must have been loaded or built with a playlist, or file.playlist is null and this
        // throws NullPointerException.
        this(file.playlist.id, file.playlist.title, file.playlist.author, file.playlist.imageUrl,
                file.playlist.description, file.playlist.category, file.playlist.tracks);
    }

    /**
     * A playlist as stored in an app-private file, with the time it was written.
     */
    public static class PlaylistFile {

        public enum FileState { PENDING, RUNNING, DONE, FAILED, CANCELLED }

        /**
         * Volatile so a cancel set on another thread is seen by the thread doing the load.
         */
        public volatile FileState state = FileState.PENDING;
        public long timestamp;
        private Playlist playlist;

        public PlaylistFile() {
        }

        public PlaylistFile(Playlist playlist) {
            this.playlist = playlist;
        }

        public boolean isCancelled() {
            return state == FileState.CANCELLED;
        }

        public void write(DataOutputStream out) throws IOException {
            // The write time is stored in the file and also kept in this object.
            timestamp = System.currentTimeMillis();
            out.writeLong(timestamp);
            // The order id, title, author, imageUrl, description, category is the order load reads
            // back into s[0] to s[5].
            for (String s : new String[] { playlist.id, playlist.title, playlist.author,
                    playlist.imageUrl, playlist.description, playlist.category }) {
                writeString(out, s);
            }
            // The count comes before the tracks so the reader knows how many groups of four
            // strings follow.
            out.writeInt(playlist.tracks.size());
            for (Track t : playlist.tracks) {
                writeString(out, t.file);
                writeString(out, t.title);
                writeString(out, t.description);
                writeString(out, t.type);
            }
        }

        /**
         * Reads the file back; throws FileNotFoundException when there is none and IOException
         * when it is damaged.
         */
        public void load(Context context, String filename) throws IOException {
            // Only PENDING moves to RUNNING, so a file already marked CANCELLED stays cancelled.
            if (state == FileState.PENDING) {
                state = FileState.RUNNING;
            }
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(context.openFileInput(filename)))) {
                long time = in.readLong();
                String[] s = new String[6];
                for (int i = 0; i < s.length; i++) {
                    s[i] = readString(in);
                }
                List<Track> tracks = new ArrayList<>();
                // A count of zero or a negative count reads no tracks.
                for (int n = in.readInt(); n > 0; n--) {
                    // Java evaluates arguments left to right, so the four reads fill file, title,
                    // description and type in the order write stored them.
                    tracks.add(new Track(readString(in), readString(in), readString(in), readString(in)));
                }
                // Set only after the whole file has been read, so a read that fails partway leaves
                // the previous timestamp and playlist in place.
                timestamp = time;
                playlist = new Playlist(s[0], s[1], s[2], s[3], s[4], s[5], tracks);
            } catch (IOException e) {
                // Any read error, including EOFException on a short file, marks the file FAILED
                // and is rethrown to the caller.
                state = FileState.FAILED;
                throw e;
            }
            // A cancel that arrives during the read keeps CANCELLED, even though the data was
            // loaded.
            if (state != FileState.CANCELLED) {
                state = FileState.DONE;
            }
        }

        private static void writeString(DataOutputStream out, String s) throws IOException {
            // A presence flag goes before each string so null fields survive the round trip,
            // because writeUTF cannot encode null. writeUTF also throws UTFDataFormatException for
            // strings longer than 65535 encoded bytes.
            out.writeBoolean(s != null);
            if (s != null) {
                out.writeUTF(s);
            }
        }

        private static String readString(DataInputStream in) throws IOException {
            return in.readBoolean() ? in.readUTF() : null;
        }
    }

    /**
     * Builds a playlist from its details and tracks given as parallel arrays.
     */
    public static class PlaylistExpander {

        public enum ExpanderState { PENDING, RUNNING, DONE, CANCELLED }

        /**
         * Volatile so cancel from another thread stops addTracks partway.
         */
        public volatile ExpanderState state = ExpanderState.PENDING;
        public String author;
        public String imageUrl;
        public String description;
        public String category;
        private final String id;
        private final String title;
        private final List<Track> tracks = new ArrayList<>();

        public PlaylistExpander(String id, String title) {
            this.id = id;
            this.title = title;
        }

        /**
         * The four arrays are read in step, and each must be at least as long as files. The loop
         * checks for a cancel before each track. The builder is returned so calls can be chained,
         * and calling it again appends more tracks.
         */
        public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
            if (state == ExpanderState.PENDING) {
                state = ExpanderState.RUNNING;
            }
            for (int i = 0; i < files.length && !isCancelled(); i++) {
                tracks.add(new Track(files[i], titles[i], descriptions[i], trackTypes[i]));
            }
            return this;
        }

        public Playlist build() {
            // A cancelled builder still returns a playlist, with whatever tracks were added before
            // the cancel.
            if (!isCancelled()) {
                state = ExpanderState.DONE;
            }
            // Copied so that later addTracks calls don't change a playlist already built.
            return new Playlist(id, title, author, imageUrl, description, category, new ArrayList<>(tracks));
        }

        public void cancel() {
            state = ExpanderState.CANCELLED;
        }

        public boolean isCancelled() {
            return state == ExpanderState.CANCELLED;
        }
    }
}
