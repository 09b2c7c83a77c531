package com.mivorio.dev535138.app795803;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {

    public static void trackPageView(String activityType) {
        // Nothing is sent while a.a() returns false.
        if (a.a()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("package_name", "com.mivorio.dev535138.app795803");
            // A null or empty type is left out of the map, not sent as an empty value.
            if (activityType != null && !activityType.equals("")) {
                map.put("activity_type", activityType);
            }
            a.a("page_view", map);
        }
    }

    public static boolean isSessionTracking() {
        return a.a();
    }

    public static void endSession() {
        // a.b() is called only when a.a() is true.
        if (a.a()) {
            a.b();
        }
    }

    public static void trackBannerAd() {
        if (a.a()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("package_name", "com.mivorio.dev535138.app795803");
            a.a("banner_ad", map);
        }
    }
}
