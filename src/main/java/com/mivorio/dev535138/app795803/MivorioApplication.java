package com.mivorio.dev535138.app795803;

import android.app.Application;

public class MivorioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        com.flurry.android.a.a(this, new AppLaunchListener());
    }
}
