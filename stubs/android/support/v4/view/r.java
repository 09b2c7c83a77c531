package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the support library's view helper (not the real library).
 */
public class r {

    public static void c(View view) {
        view.postInvalidateOnAnimation();
    }
}
