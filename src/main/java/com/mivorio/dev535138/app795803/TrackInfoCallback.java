/*
 * Receives the artist, album and year found for a track.
 */
package com.mivorio.dev535138.app795803;

interface TrackInfoCallback {
    void onTrackInfo(TrackInfo trackInfo);
}
