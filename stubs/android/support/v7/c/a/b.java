package android.support.v7.c.a;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Stand-in for the support library's resource helper (not the real library).
 */
public class b {

    /** The colour state list with this resource id, themed by the context. */
    public static ColorStateList a(Context context, int id) {
        return context.getColorStateList(id);
    }
}
