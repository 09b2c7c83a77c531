/*
 * Tests for InterstitialHelperBase cover its audio-state receiver, the placeholder AdHelper path,
 * and when show() runs the caller's action under each LoadState. A shared counter records every
 * run of the action. The Shown subclass always reports that it can show and is loaded, and saves
 * the counter when canShowFor is called, so a test can tell whether the action ran before the ad
 * would be shown. The receiver test writes the helper's static fields directly, because those
 * fields outlive any one test.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    private int runs;
    /**
     * Counts every run; each load-state case resets it to 0.
     */
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /** An interstitial that shows, in the given LoadState. */
    private final class Shown extends InterstitialHelperBase {
        final int state;
        int runsBeforeShow = -1;

        Shown(int state) {
            this.state = state;
        }

        @Override protected boolean canShow(Activity a) { return true; }
        /**
         * Saves the count at the point where the show decision is made.
         */
        @Override protected boolean canShowFor(Activity a) { runsBeforeShow = runs; return true; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return true; }
        @Override protected void load() { }
    }

    private void paused(Application app, AudioItem item) {
        // A Paused state-changed broadcast carrying the item; the receiver is called directly and
        // not through the system.
        Intent intent = new Intent(AudioService.ACTION_STATE_CHANGED).putExtra(AudioService.EXTRA_STATE, "Paused")
                .putExtra(AudioService.EXTRA_CURRENT_ITEM, item).addCategory(Intent.CATEGORY_DEFAULT);
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(app, intent);
    }

    @Test
    public void receiverKeepsTheFirstPausedItemOnlyWhileAwaitingPause() {
        Application app = RuntimeEnvironment.getApplication();
        // The static fields are reset first because they persist between tests.
        InterstitialHelperBase.lastPlayedItem = null;
        InterstitialHelperBase.awaitingPause = false;
        // Not awaiting a pause, so the item is ignored.
        paused(app, new AudioItem("Horn", "", "file:///horn.mp3"));
        assertNull(InterstitialHelperBase.lastPlayedItem);
        InterstitialHelperBase.awaitingPause = true;
        // Awaiting a pause: the first Paused item is kept and the flag is cleared, so Drum is
        // ignored.
        paused(app, new AudioItem("Bell", "", "file:///bell.mp3"));
        paused(app, new AudioItem("Drum", "", "file:///drum.mp3"));
        assertEquals("Bell", InterstitialHelperBase.lastPlayedItem.title);
        assertFalse(InterstitialHelperBase.awaitingPause);
    }

    @Test
    public void placeholderRunsTheActionOnceAtOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The placeholder returns false and runs the action at once, one run per call.
        assertFalse(AdHelper.showInterstitial(activity, action));
        assertEquals(1, runs);
        AdHelper.showInterstitial(activity, action);
        assertEquals(2, runs);
    }

    @Test
    public void eachLoadStateRunsTheActionWhereItSays() {
        // {state, runs before show, after show, after a failure, after completion}
        int[][] cases = {
                {LoadState.RUN_IMMEDIATELY, 1, 1, 1, 1},
                {LoadState.RUN_AFTER_SHOW, 0, 1, 1, 1},
                {LoadState.RUN_ON_COMPLETE, 0, 0, 0, 1},
                {LoadState.RUN_ON_COMPLETE_OR_FAILURE, 0, 0, 1, 1}};
        for (int[] c : cases) {
            runs = 0;
            Shown shown = new Shown(c[0]);
            // The stub's canShow checks ignore the activity, so null is enough here.
            shown.show(null, action);
            assertEquals(c[1], shown.runsBeforeShow);
            assertEquals(c[2], runs);
            // A failure and then a completion are fed in that order. The counts are cumulative,
            // and the table's values never exceed 1, so the action runs at most once per case.
            shown.onShowFailed();
            assertEquals(c[3], runs);
            shown.onShowComplete();
            assertEquals(c[4], runs);
        }
    }
}
