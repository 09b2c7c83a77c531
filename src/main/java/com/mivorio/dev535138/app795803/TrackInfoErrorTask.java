/*
 * A Runnable that removes dialog 3 on the activity and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.mivorio.dev535138.app795803;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable
{
    TrackInfoErrorTask(Radio232061 activity)
    {
        radio = activity;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Radio232061 radio;
}
