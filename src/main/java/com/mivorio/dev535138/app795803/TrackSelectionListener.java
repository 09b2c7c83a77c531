/*
 * A listener that passes a successful TrackResult to Radio232061.showTrackInfo together with the
 * stored AudioItem.
 */
package com.mivorio.dev535138.app795803;

final class TrackSelectionListener implements TrackInfoFetcher.TrackListener
{
    final Radio232061 radio;
    final AudioItem item;

    TrackSelectionListener(Radio232061 activity, AudioItem item)
    {
        radio = activity;
        this.item = item;
    }

    @Override
    public final void onTrackResult(TrackResult result)
    {
        Radio232061.showTrackInfo(radio, item, result);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only codes -1 and -3 keep the message in lastBadHtml, and every other code is ignored;
        // listing default first does not change that.
        switch(code)
        {
            default:
                break;

            case -3:
            case -1:
                radio.lastBadHtml = message;
                break;
        }
    }
}
