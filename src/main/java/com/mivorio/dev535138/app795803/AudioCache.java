/*
 * Declares the audio cache's lookups and updates, each keyed by a URI string passed as path. In
 * AudioCacheMap, item getters answer for an absent URI with an empty item, and only a status
 * update creates an entry.
 */
package com.mivorio.dev535138.app795803;

import com.mivorio.dev535138.app795803.CacheItem.ItemStatus;

/** The audio cache: items by URI with their file, download flag and status. */
public interface AudioCache {
    boolean contains(String path);

    boolean exists(String path);

    ItemStatus getStatus(String path);

    String getPath(String path);

    String getName(String path);

    String getTempPath(String path);

    CacheItem getItem(String path);

    String getCacheFolder();

    void setListener(CacheListener listener);

    void setIndex(String path, int index);

    void setStatus(String path, int index, ItemStatus status);

    void setStatus(String path, ItemStatus status);

    void setPath(String path, String value);

    void setDownloaded(String path, boolean value);
}
