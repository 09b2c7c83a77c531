/*
 * A LinearLayout that plays the fade animation when slide() is called and makes itself GONE when
 * that animation ends. The duration comes from the animationDuration attribute, with a default of
 * 300. The visibility is saved with the instance state and restored from it, so a panel hidden by
 * a slide stays hidden after recreation.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

    /**
     * Milliseconds, as Animation.setDuration takes.
     */
    private int animationDuration = 300;
    private boolean hidden = false;
    private Animation slideAnimation = null;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute overrides the 300 default duration.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        animationDuration = attrsArray.getInt(R.styleable.SlidingPanel_animationDuration, 300);
        attrsArray.recycle();

        // One Animation object is built here and reused by every slide() call, so the duration and
        // listener are set only once.
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
        slideAnimation.setDuration(animationDuration);
        slideAnimation.setAnimationListener(animationListener);
    }

    /** Starts the slide; the panel hides itself when it ends. */
    public void slide() {
        startAnimation(slideAnimation);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        // Only visibility is saved on top of the base state.
        ss.visibility = getVisibility();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built by onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setVisibility(ss.visibility);
    }

    /**
     * Parcel format is the base state followed by one int; writeToParcel and the Parcel
     * constructor must keep that order.
     */
    static class SavedState extends View.BaseSavedState {

        int visibility;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            visibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(visibility);
        }

        /**
         * Required by Parcelable so the framework can rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Only the end of the animation has an effect; start and repeat do nothing.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public final void onAnimationStart(Animation animation) { }
        @Override
        public final void onAnimationRepeat(Animation animation) { }
        @Override
        public final void onAnimationEnd(Animation animation) {
            // GONE, so the panel also gives up its layout space once the animation ends.
            setVisibility(View.GONE);
        }
    };
}
