package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's agent (not the real SDK): it keeps the session and the events
 * in memory and logs each event; nothing is sent anywhere.
 */
public final class FlurryAgent {

    public static final List<String> EVENTS = new ArrayList<String>();
    private static boolean session;

    /** Starts a session and tells the listener. */
    public static void init(Context context, FlurryAgentListener listener) {
        session = true;
        if (listener != null) {
            listener.onSessionStarted();
        }
    }

    /** True once a session has started. */
    public static boolean isSessionActive() {
        return session;
    }

    /** Ends the session. */
    public static void endSession() {
        session = false;
    }

    public static void addSessionProperty(String name, String value) {
        log(name + "=" + value);
    }

    public static void logEvent(String name, Map<String, String> params) {
        log(name + " " + params);
    }

    private static void log(String event) {
        EVENTS.add(event);
        Log.i("Analytics", event);
    }
}
