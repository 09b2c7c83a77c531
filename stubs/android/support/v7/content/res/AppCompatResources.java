package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Stand-in for the support library's resource helper (not the real library).
 */
public class AppCompatResources {

    /** The colour state list with this resource id, themed by the context. */
    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
