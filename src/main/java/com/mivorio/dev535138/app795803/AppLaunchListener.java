package com.mivorio.dev535138.app795803;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements com.flurry.android.b {

    @Override
    public final void a() {
        // package_name is set on its own first, then sent again inside the app_launch map.
        a.a("package_name", "com.mivorio.dev535138.app795803");
        Map<String, String> map = new HashMap<String, String>();
        map.put("package_name", "com.mivorio.dev535138.app795803");
        a.a("app_launch", map);
    }

}
