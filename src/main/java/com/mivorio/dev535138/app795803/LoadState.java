package com.mivorio.dev535138.app795803;

/**
 * When an interstitial runs the action it was shown around (see InterstitialHelperBase.show).
 */
public final class LoadState {

    /** Before the interstitial is shown. */
    public static final int RUN_IMMEDIATELY = 0;

    /** Right after the interstitial is shown. */
    public static final int RUN_AFTER_SHOW = 1;

    /** When the interstitial is closed. */
    public static final int RUN_ON_COMPLETE = 2;

    /** When the interstitial is closed or fails to show. */
    public static final int RUN_ON_COMPLETE_OR_FAILURE = 3;
}
