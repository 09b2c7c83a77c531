package com.mivorio.dev535138.app795803;

import android.app.Activity;
import android.content.Intent;

/**
 * Counts the app's started screens; when the last one stops, the audio cache service is stopped,
 * which saves the cache as it is destroyed.
 */
public final class ServiceHelper {

    private ServiceHelper() {
    }

    public static void onActivityStart(Activity activity) {
        ((MivorioApplication) activity.getApplication()).startedScreens++;
    }

    public static void onActivityStop(Activity activity) {
        if (--((MivorioApplication) activity.getApplication()).startedScreens == 0) {
            activity.stopService(new Intent(activity, AudioCacheService.class));
        }
    }
}
