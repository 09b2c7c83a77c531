package com.flurry.android;

/**
 * Stand-in for the analytics SDK's session listener (not the real SDK).
 */
public interface FlurryAgentListener {

    /** Called when a session has started. */
    void onSessionStarted();
}
