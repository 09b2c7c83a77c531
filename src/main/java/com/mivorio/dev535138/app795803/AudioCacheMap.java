/*
 * Keeps items in insertion order, so a parcel round trip restores the same order. Reads of an
 * absent URI get a fresh empty item rather than null. Only setStatus adds entries; the other
 * setters ignore URIs not yet held. The listener is not parcelled, so a loaded map starts without
 * one.
 */
package com.mivorio.dev535138.app795803;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.mivorio.dev535138.app795803.CacheItem.ItemStatus;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache held in memory, items by URI; parcelled to be saved and loaded. An item is made
 * when it is first given a status. Its files live in a folder under the app's files.
 */
public class AudioCacheMap implements AudioCache, Parcelable {

    /**
     * One shared instance, so anything set on it is seen by every holder.
     */
    public static final AudioCacheMap NULL_CACHE = new AudioCacheMap();

    /** The app's files folder, handed over by the Application at start. */
    static File filesDir;

    /**
     * Insertion-ordered, so entries leave and return through a parcel in the same order.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    private CacheListener listener;

    public AudioCacheMap() {
    }

    @Override
    public boolean contains(String path) {
        return items.containsKey(path);
    }

    @Override
    public boolean exists(String path) {
        // False for an absent URI, since the empty item is not downloaded.
        return getItem(path).downloaded;
    }

    @Override
    public ItemStatus getStatus(String path) {
        return getItem(path).status;
    }

    @Override
    public String getPath(String path) {
        return getItem(path).path;
    }

    @Override
    public String getName(String path) {
        // Derives a file name from the URI alone; for example, .../song.mp3 gives song.mp3.
        return URLUtil.guessFileName(path, null, null);
    }

    @Override
    public String getTempPath(String path) {
        // Two URIs ending in the same file name map to the same temp file.
        return new File(getCacheFolder(), getName(path)).getPath();
    }

    @Override
    public CacheItem getItem(String path) {
        CacheItem item = items.get(path);
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public String getCacheFolder() {
        // If filesDir is still null, this yields the relative path audio_cache.
        return new File(filesDir, "audio_cache").getPath();
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public void setIndex(String path, int index) {
        if (contains(path)) {
            items.get(path).index = index;
        }
    }

    @Override
    public void setStatus(String path, int index, ItemStatus status) {
        // Status goes first because it creates the item that setIndex needs; otherwise the index
        // would be dropped.
        setStatus(path, status);
        setIndex(path, index);
    }

    @Override
    public void setStatus(String path, ItemStatus status) {
        CacheItem item = items.get(path);
        if (item == null) {
            item = new CacheItem();
            items.put(path, item);
        }
        item.status = status;
        // Fires for every status set, whether the item is new or not and even when the status is
        // unchanged.
        if (listener != null) {
            listener.onStatusChanged(path, status);
        }
    }

    @Override
    public void setPath(String path, String value) {
        if (contains(path)) {
            items.get(path).path = value;
        }
    }

    @Override
    public void setDownloaded(String path, boolean value) {
        if (contains(path)) {
            items.get(path).downloaded = value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Format: the count, then for each item its key, status name, path, downloaded flag as 0
        // or 1, and index. CREATOR reads in exactly this order.
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            dest.writeString(entry.getKey());
            dest.writeString(item.status.name());
            dest.writeString(item.path);
            dest.writeInt(item.downloaded ? 1 : 0);
            dest.writeInt(item.index);
        }
    }

    public static final Creator<AudioCacheMap> CREATOR = new Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel source) {
            AudioCacheMap map = new AudioCacheMap();
            for (int n = source.readInt(); n > 0; n--) {
                CacheItem item = new CacheItem();
                map.items.put(source.readString(), item);
                // valueOf throws on a name that is not an ItemStatus constant.
                item.status = ItemStatus.valueOf(source.readString());
                item.path = source.readString();
                item.downloaded = source.readInt() != 0;
                item.index = source.readInt();
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
