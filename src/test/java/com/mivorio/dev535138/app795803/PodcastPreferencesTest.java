/*
 * Checks the preferences screen: the default play mode starts as STREAM with summary "Stream",
 * picking the second dialog item changes both to DOWNLOAD and "Download first", the up item
 * finishes the screen, and pausing then stopping it stops AudioCacheService.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PodcastPreferencesTest {

    @Test
    public void choosingAPlayModeChangesSummaryAndDefaultThenUpCloses() {
        ActivityController<PodcastPreferences> controller = Robolectric.buildActivity(PodcastPreferences.class).setup();
        PodcastPreferences screen = controller.get();
        assertEquals(PlayMode.STREAM, PodcastPreferences.getDefaultPlayMode(screen));
        // The first row is reached as the first child of the first child of the content view, so a
        // layout change here breaks the lookup.
        View row = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.podcast_pref_content)).getChildAt(0)).getChildAt(0);
        TextView summary = row.findViewById(android.R.id.text2);
        assertEquals("Stream", summary.getText().toString());

        row.performClick();
        // Item 1 is the second entry of the single-choice list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Download first", summary.getText().toString());
        assertEquals(PlayMode.DOWNLOAD, PodcastPreferences.getDefaultPlayMode(screen));

        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        controller.pause().stop();
        assertEquals(AudioCacheService.class.getName(), shadowOf(screen.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
