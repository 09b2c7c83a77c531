package com.mivorio.dev535138.app795803;

/**
 * The custom views' attribute arrays (res/values/attrs.xml); index 0 of each is the scrim drawable,
 * the animation duration and the tint.
 */
final class Attrs {

    static final class Styleable {
        static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
        static final int[] SlidingPanel = R.styleable.SlidingPanel;
        static final int[] TintableImageView = R.styleable.TintableImageView;
    }
}
