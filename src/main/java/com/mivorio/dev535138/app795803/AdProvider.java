package com.mivorio.dev535138.app795803;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A source of ads that AdHelper tries in turn.
 */
public abstract class AdProvider {

    protected abstract boolean isAvailable();

    protected abstract boolean isAvailableFor(Activity activity, View v);

    /** Loads an ad of the given placement into the container; false when none was loaded. */
    public abstract boolean loadInto(Activity activity, ViewGroup container, int id);

    protected abstract int getAdHeight();
}
