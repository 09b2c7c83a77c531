/*
 * Radio screen that shows a station built from string resources and, when the track-info view is
 * tapped, starts a background lookup of the station title. Managed dialog 3 shows progress while
 * the lookup runs. The lookup reports on its own thread, and showTrackInfo moves the outcome to
 * the UI thread: a failure clears the loading flag, drops the task and runs the error task, while
 * a match or a no-match result goes to other classes. The static helpers take the activity as an
 * argument so those classes can update its fields and dialog views.
 */
package com.mivorio.dev535138.app795803;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Radio screen: shows the station item and looks up track info for it (dialog 3 while loading,
 * dialog 2 with the result, a toast when the lookup fails).
 */
public class Radio232061 extends MivorioActivity {

    AudioItem item;
    TrackInfoFetcher metadataTask;
    boolean loading;
    View trackInfoView;
    String trackInfoTitle = "";
    String trackInfoArtist = "";
    String trackInfoAlbum = "";
    String trackInfoYear = "";
    String trackInfoShoutcast = "";
    String trackInfoDescription = "";
    boolean showingTrackInfo;
    String lastBadHtml;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Radio";
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.radio232061);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = new AudioItem(getString(R.string.Radio232061_station_title),
                getString(R.string.Radio232061_station_description), getString(R.string.Radio232061_station_url));
        ((TextView) findViewById(R.id.station_title)).setText(item.title);
        ((TextView) findViewById(R.id.station_description)).setText(item.description);
        findViewById(R.id.track_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any earlier lookup first, so it stops reporting before a new one starts.
                cancelMetadataTask(Radio232061.this);
                // Managed dialogs are created by onCreateDialog on first use and reused after
                // that.
                showDialog(3);
                loading = true;
                metadataTask = new TrackInfoFetcher(getString(R.string.track_info_url), item.title,
                        new TrackSelectionListener(Radio232061.this, item));
                // Starts run() on a new thread, so the tap handler returns at once.
                metadataTask.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Interrupts a lookup that is still running and marks it cancelled, so its result is
        // dropped rather than posted to this finished activity.
        cancelMetadataTask(this);
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 3) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.track_info_loading));
            return dialog;
        }
        if (id == 2) {
            // Managed dialog 2 is created only once, so the view is kept in trackInfoView; later
            // results fill it through refreshTrackInfoViews.
            trackInfoView = getLayoutInflater().inflate(R.layout.track_info, null);
            refreshTrackInfoViews(this);
            return new AlertDialog.Builder(this).setTitle(R.string.track_info).setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, null).create();
        }
        return super.onCreateDialog(id);
    }

    static void clearLoadingState(Radio232061 radio) {
        radio.loading = false;
    }

    static void cancelMetadataTask(Radio232061 radio) {
        // The null check makes repeated calls harmless, as on a tap after a failure or in
        // onDestroy.
        if (radio.metadataTask != null) {
            radio.metadataTask.cancel();
            radio.metadataTask = null;
        }
    }

    static void refreshTrackInfoViews(Radio232061 radio) {
        // The field stays null until dialog 2 has been created, and then there is nothing to fill.
        View v = radio.trackInfoView;
        if (v != null) {
            // A label of 0 shows the value bare, with no format string.
            setField(v, R.id.track_title, 0, radio.trackInfoTitle);
            setField(v, R.id.track_artist, R.string.track_info_artist, radio.trackInfoArtist);
            setField(v, R.id.track_album, R.string.track_info_album, radio.trackInfoAlbum);
            setField(v, R.id.track_year, R.string.track_info_year, radio.trackInfoYear);
            setField(v, R.id.track_shoutcast, R.string.track_info_shoutcast, radio.trackInfoShoutcast);
            setField(v, R.id.track_description, 0, radio.trackInfoDescription);
        }
    }

    // An empty value hides its view; a label is a format string that takes the value.
    private static void setField(View parent, int id, int label, String value) {
        TextView view = parent.findViewById(id);
        // For example, the artist label with the value X becomes getString(label, X).
        view.setText(label == 0 ? value : parent.getContext().getString(label, value));
        // A null or empty value hides the row, so missing fields leave no gaps.
        view.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Called on the lookup's thread; hands the result to the UI thread. */
    static void showTrackInfo(final Radio232061 radio, final AudioItem item, final TrackResult result) {
        // Views and dialogs must be touched on the main thread, and this method is called from the
        // lookup's thread.
        radio.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The failed flag is checked first, so it wins even if info is set.
                if (result.failed) {
                    clearLoadingState(radio);
                    cancelMetadataTask(radio);
                    new TrackInfoErrorTask(radio).run();
                } else if (result.info != null) {
                    new TrackInfoResultCallback(radio, item).onTrackInfo(result.info);
                } else {
                    // The lookup finished without failing and without a match.
                    new ShowTrackInfoTask(radio, item).run();
                }
            }
        });
    }
}
