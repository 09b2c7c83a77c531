/*
 * Reads the current theme's colorPrimary for the toolbar.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {

    /** The theme's primary colour, or 0 when the theme has none. */
    public static int getToolbarColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows resource references. A value that isn't a colour, such as a
        // drawable, gives 0, just as a missing attribute does.
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0;
    }
}
