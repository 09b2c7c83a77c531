package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the support library's view helper (not the real library).
 */
public class ViewCompat {

    /** The nested-scroll type of a touch gesture. */
    public static final int TYPE_TOUCH = 0;

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
