package com.mivorio.dev535138.app795803;

import com.mivorio.dev535138.app795803.CacheItem.ItemStatus;

/** Told of each status change of an audio cache item. */
public interface CacheListener {
    void onStatusChanged(String path, ItemStatus status);
}
