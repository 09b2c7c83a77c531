package com.mivorio.dev535138.app795803;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class AdHelper {

    private static final AdProvider[] PROVIDERS = {
            new NoopAdProviderOne(), new NoopAdProviderTwo(), new NoopAdProviderThree(), new NoopAdProviderFour() };

    private static InterstitialHelperBase interstitial = new NoopInterstitial();

    /**
     * Shows the interstitial around the action, which runs when the interstitial's LoadState says.
     */
    public static boolean showInterstitial(Activity activity, Runnable action) {
        InterstitialHelperBase.registerReceiver(activity.getApplicationContext());
        return interstitial.show(activity, action);
    }

    /** An interstitial shows once: the next show gets a fresh one. */
    public static void resetInterstitial() {
        interstitial = new NoopInterstitial();
    }

    public static void showContentAd(Activity activity, LinearLayout container) {
        setupBanner(activity, container, AdPlacement.Kind.CONTENT);
    }

    /**
     * Tries the providers in turn; the first that loads fills the slot and is counted. With none,
     * the slot stays empty with zero height.
     */
    public static boolean setupBanner(Activity activity, ViewGroup container, AdPlacement.Kind kind) {
        if (container == null) {
            return false;
        }
        for (AdProvider provider : PROVIDERS) {
            if (provider.isAvailable() && provider.isAvailableFor(activity, container)
                    && provider.loadInto(activity, container, kind.ordinal())) {
                container.getLayoutParams().height = provider.getAdHeight();
                container.setVisibility(View.VISIBLE);
                AnalyticsTracker.trackBannerAd();
                return true;
            }
        }
        container.getLayoutParams().height = 0;
        container.setVisibility(View.GONE);
        return false;
    }
}
