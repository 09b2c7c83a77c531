package com.mivorio.dev535138.app795803;

/** How a podcast episode is played: streamed, or downloaded to the cache first. */
public enum PlayMode {
    STREAM, DOWNLOAD
}
