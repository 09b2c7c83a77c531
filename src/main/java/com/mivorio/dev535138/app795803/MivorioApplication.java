/*
 * Sets up app-wide services once per process (analytics, the connectivity checker's context, the
 * audio cache's files directory) and holds the started-screen count.
 */
package com.mivorio.dev535138.app795803;

import android.app.Application;

public class MivorioApplication extends Application {

    /** The app's screens now started, counted by ServiceHelper. */
    int startedScreens;

    @Override
    public void onCreate() {
        super.onCreate();
        com.flurry.android.FlurryAgent.init(this, new AppLaunchListener());
        ConnectivityChecker.setContext(this);
        AudioCacheMap.filesDir = getFilesDir();
    }
}
