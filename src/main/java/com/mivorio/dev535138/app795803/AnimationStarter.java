/*
 * Runnable that starts a stored animation on a view it holds only weakly.
 */
package com.mivorio.dev535138.app795803;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Starts an animation on a weakly referenced view, unless the view is gone.
 */
final class AnimationStarter implements Runnable {

    /**
     * A weak reference lets the view be collected while this runnable is still pending; run then
     * finds null and does nothing.
     */
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference<View>(view);

        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = viewRef.get();
        if (view != null && animation != null) {
            // Only GONE is skipped; an INVISIBLE view still gets the animation.
            if (view.getVisibility() != View.GONE) {
                view.startAnimation(animation);
            }
        }
    }
}
