package com.mivorio.dev535138.app795803;

/**
 * One entry of the audio cache: where its file goes, whether it is on disk, and its download status.
 */
public class CacheItem {

    public enum ItemStatus {
        NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR
    }

    ItemStatus status = ItemStatus.NONE;
    String path = "";
    boolean downloaded;
    int index;

    /** The item handed out for a URI the cache does not hold. */
    public static CacheItem empty() {
        return new CacheItem();
    }
}
