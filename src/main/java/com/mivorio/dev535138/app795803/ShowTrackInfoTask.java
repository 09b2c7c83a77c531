/*
 * A Runnable that calls Radio232061.clearLoadingState and cancelMetadataTask, sets the activity's
 * track-info fields from the AudioItem alone (title and description, with the rest blanked),
 * refreshes the views and swaps dialog 3 for dialog 2.
 */
package com.mivorio.dev535138.app795803;

final class ShowTrackInfoTask implements Runnable
{

    ShowTrackInfoTask(Radio232061 activity, AudioItem audioItem)
    {
        radio = activity;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        Radio232061.clearLoadingState(radio);
        Radio232061.cancelMetadataTask(radio);
        radio.trackInfoTitle = item.title;
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.description;
        Radio232061.refreshTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }

    final Radio232061 radio;
    final AudioItem item;
}
