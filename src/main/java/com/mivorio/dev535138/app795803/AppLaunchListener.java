/*
 * Flurry listener that, when a session starts, sets the package name as a session property and
 * logs an app_launch event carrying the same name.
 */
package com.mivorio.dev535138.app795803;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements FlurryAgentListener {

    @Override
    public final void onSessionStarted() {
        FlurryAgent.addSessionProperty("package_name", "com.mivorio.dev535138.app795803");
        Map<String, String> map = new HashMap<String, String>();
        map.put("package_name", "com.mivorio.dev535138.app795803");
        FlurryAgent.logEvent("app_launch", map);
    }

}
