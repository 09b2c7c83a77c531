/*
 * Ad provider that is never available for any activity or view, and whose load always returns
 * false without touching the container.
 */
package com.mivorio.dev535138.app795803;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoopAdProviderThree extends AdProvider {

    @Override
    protected final boolean isAvailable() {
        return false;
    }

    @Override
    protected final boolean isAvailableFor(Activity activity, View v) {
        return false;
    }

    @Override
    public final boolean loadInto(Activity activity, ViewGroup container, int id) {
        return false;
    }

    @Override
    protected final int getAdHeight() {
        // Zero height, so no space is reported for an ad.
        return 0;
    }

}
