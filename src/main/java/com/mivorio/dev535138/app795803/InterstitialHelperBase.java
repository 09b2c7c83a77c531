/*
 * Base for interstitial ad helpers that delay a caller's action until the ad flow reaches the
 * point chosen by getState. show stores the action and runs it at once, right after showing, or
 * when the ad cannot be shown. Subclasses report the ad's end through onShowComplete and
 * onShowFailed, which run the action for the matching states, and every path that runs it also
 * calls AdHelper.resetInterstitial. A single static broadcast receiver watches audio service state
 * changes and, while awaitingPause is set, stores the paused item in lastPlayedItem.
 */
package com.mivorio.dev535138.app795803;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

abstract public class InterstitialHelperBase {

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && "com.mivorio.dev535138.app795803.broadcast.STATE_CHANGED".equals(intent.getAction())) {
                String stateName = intent.getStringExtra("com.mivorio.dev535138.app795803.extra.STATE");
                // The state extra must name an AudioService.State constant, because valueOf throws
                // for a missing name or one it does not recognise.
                AudioService.State state = AudioService.State.valueOf(stateName);

                switch (state) {
                    case Paused:
                        // Only the first pause after awaitingPause is set is captured, because the
                        // flag is cleared here.
                        if (awaitingPause) {
                            AudioItem item = intent.getParcelableExtra("com.mivorio.dev535138.app795803.extra.CURRENT_ITEM");

                            lastPlayedItem = item;
                            awaitingPause = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static AudioServiceReceiver audioReceiver;
    static Context appContext;
    static boolean awaitingPause = false;
    static boolean pending = false;
    static AudioItem lastPlayedItem = null;
    private Runnable pendingAction;

    boolean shouldShow = true;

    abstract protected boolean canShow(final Activity aActivity);

	static void registerReceiver(final Context aContext) {
		// One receiver is shared by all helpers; repeated calls do nothing until
		// unregisterReceiver clears the field.
		if (audioReceiver == null) {
			IntentFilter audioIntentFilter = new IntentFilter("com.mivorio.dev535138.app795803.broadcast.STATE_CHANGED");

			audioIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new AudioServiceReceiver();
			aContext.registerReceiver(audioReceiver, audioIntentFilter);
		}
	}

    static void unregisterReceiver(final Context aContext) {
        if (audioReceiver != null) {
            // An IllegalArgumentException from a context where the receiver is not registered is
            // printed. The field is cleared either way, so a later registerReceiver registers a
            // new receiver.
            try {
                aContext.unregisterReceiver(audioReceiver);
            }
            catch (final IllegalArgumentException e) {
                e.printStackTrace();
            }
            audioReceiver = null;
        }
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * The action runs at most once, because runPendingAction clears it after running. With
     * RUN_IMMEDIATELY, the later check finds nothing to run, but canShowFor is still called, so
     * the ad may appear after the action has already run.
     */
    public final boolean show(final Activity aActivity, final Runnable aPendingAction) {
        pendingAction = aPendingAction;
        if (this.getState() == LoadState.RUN_IMMEDIATELY) {
            runPendingAction();
            AdHelper.resetInterstitial();
        }

        boolean shown = this.canShowFor(aActivity);

        if (!shown || this.getState() == LoadState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdHelper.resetInterstitial();
        }

        return shown;
    }

    protected final void onShowComplete() {
        if (this.getState() == LoadState.RUN_ON_COMPLETE
                || this.getState() == LoadState.RUN_ON_COMPLETE_OR_FAILURE)
            runPendingAction();
        AdHelper.resetInterstitial();
    }

    protected final void onShowFailed() {
        if (this.getState() == LoadState.RUN_ON_COMPLETE_OR_FAILURE)
            runPendingAction();
        AdHelper.resetInterstitial();
    }

    abstract protected boolean canShowFor(final Activity aActivity);

	abstract protected int getState();

    abstract protected boolean isLoaded();

    abstract protected void load();

	protected void onDismissed() {

	}
}
