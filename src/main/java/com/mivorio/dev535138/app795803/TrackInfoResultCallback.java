/*
 * A callback that fills the activity's track-info fields from a TrackInfo result and the
 * AudioItem, refreshes the views, then removes dialog 3 and shows dialog 2. It works like
 * ShowTrackInfoTask, except that artist, album and year come from the result.
 */
package com.mivorio.dev535138.app795803;

final class TrackInfoResultCallback implements TrackInfoCallback {

    TrackInfoResultCallback(Radio232061 activity, AudioItem audioItem)
    {
        radio = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        radio.removeDialog(3);
        Radio232061.clearLoadingState(radio);
        radio.trackInfoTitle = item.title;
        // A null result is allowed; the three fields are then blanked.
        if(trackinfo != null)
        {
            radio.trackInfoArtist = trackinfo.artist;
            radio.trackInfoAlbum = trackinfo.album;
            radio.trackInfoYear = trackinfo.year;
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.description;
        Radio232061.refreshTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        Radio232061.cancelMetadataTask(radio);
        radio.showDialog(2);
    }

    final Radio232061 radio;
    final AudioItem item;
}
