package com.mivorio.dev535138.app795803;

/** A finished lookup: failed, or done with a match (info) or without one (info null). */
final class TrackResult {
    final boolean failed;
    final TrackInfo info;

    TrackResult(boolean failed, TrackInfo info) {
        this.failed = failed;
        this.info = info;
    }
}
