package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether a network is connected; the Application hands it the context at start. */
public final class ConnectivityChecker {

    private static Context context;

    private ConnectivityChecker() {
    }

    static void setContext(Context appContext) {
        context = appContext;
    }

    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
