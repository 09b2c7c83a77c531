package com.mivorio.dev535138.app795803;

import android.content.Context;

import java.util.Arrays;

public final class ColorHelper {

    /** The position of the app's theme among the themes it knows, -1 when it is none of them. */
    public static int getThemeIndex(Context context) {
        String[] themes = context.getResources().getStringArray(R.array.app_themes);
        return Arrays.asList(themes).indexOf(context.getString(R.string.app_theme));
    }
}
