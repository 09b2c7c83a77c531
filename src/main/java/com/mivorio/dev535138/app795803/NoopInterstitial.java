package com.mivorio.dev535138.app795803;

import android.app.Activity;

/**
 * Placeholder interstitial: it is never loaded and never shows, so the action it is shown around
 * runs at once.
 */
public final class NoopInterstitial extends InterstitialHelperBase {

    @Override
    protected final boolean canShow(Activity aActivity) {
        return false;
    }

    @Override
    protected final boolean canShowFor(Activity aActivity) {
        return false;
    }

    @Override
    protected final int getState() {
        return LoadState.RUN_AFTER_SHOW;
    }

    @Override
    protected final boolean isLoaded() {
        return false;
    }

    @Override
    protected final void load() {
    }
}
