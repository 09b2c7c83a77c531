/*
 * Static helpers that log page-view and banner-ad events to Flurry and end its session, each
 * acting only while FlurryAgent reports an active session. Every logged event carries the package
 * name as a parameter.
 */
package com.mivorio.dev535138.app795803;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {

    public static void trackPageView(String activityType) {
        // Nothing is sent while no session is active.
        if (FlurryAgent.isSessionActive()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("package_name", "com.mivorio.dev535138.app795803");
            // A null or empty type leaves the key out, so the event carries only the package name.
            if (activityType != null && !activityType.equals("")) {
                map.put("activity_type", activityType);
            }
            FlurryAgent.logEvent("page_view", map);
        }
    }

    public static boolean isSessionTracking() {
        return FlurryAgent.isSessionActive();
    }

    public static void endSession() {
        // The session is ended only while one is active.
        if (FlurryAgent.isSessionActive()) {
            FlurryAgent.endSession();
        }
    }

    public static void trackBannerAd() {
        // Same session gate as page views; outside a session this call does nothing.
        if (FlurryAgent.isSessionActive()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("package_name", "com.mivorio.dev535138.app795803");
            FlurryAgent.logEvent("banner_ad", map);
        }
    }
}
