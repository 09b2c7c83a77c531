package com.mivorio.dev535138.app795803;

import android.content.Context;

public class ThemeChecker {

    /** True when the app's theme is the one named. */
    public boolean matches(Context context, String themeName) {
        return context.getString(R.string.app_theme).equals(themeName);
    }
}
