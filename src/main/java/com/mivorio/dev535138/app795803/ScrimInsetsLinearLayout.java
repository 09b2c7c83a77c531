/*
 * Paints a scrim drawable over the edge strips of this linear layout that system window insets
 * cover, after its children have been drawn. The drawable is read once from the insetForeground
 * attribute. fitSystemWindows keeps a copy of the latest insets, enables drawing if a drawable
 * exists and posts a redraw for the next frame. draw uses the stored insets to fill the top,
 * bottom, left and right strips with the same drawable. Attaching registers the view as the
 * drawable's callback and detaching removes it.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * <p>Linear Layout which displays a {@link Drawable} over system insets.</p>
 * <p/>
 * <p>A ScrimInsetsLayout draws the specified scrim Drawable over the
 * system insets such as status bar and bottom bar.</p>
 */
public class ScrimInsetsLinearLayout extends LinearLayout {

    /**
     * Stays null when the attribute is missing, and then draw paints nothing over the insets.
     */
    private Drawable scrimDrawable;

    /**
     * One rectangle reset for each of the four strips, so drawing allocates nothing per frame.
     */
    private Rect scrimBounds = new Rect();
    /**
     * Null before the first fitSystemWindows call; no scrim is drawn in that state.
     */
    private Rect lastInsets;
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    public ScrimInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // This shares the frame layout's styleable. The array is recycled right after reading.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (a != null) {
            scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
            a.recycle();
            // Self-drawing starts disabled and is only re-enabled by fitSystemWindows when a scrim
            // is present.
            setWillNotDraw(true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first so the scrim lies over them.
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (lastInsets != null && scrimDrawable != null) {
            int sc = canvas.save();
            // Shifts by the scroll position so the strips track the visible edges rather than the
            // scrolled content; the canvas is saved first and restored after the last strip.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            scrimBounds.set(0, 0, width, lastInsets.top);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            // Bottom
            scrimBounds.set(0, height - lastInsets.bottom, width, height);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            // Left
            scrimBounds.set(0, lastInsets.top, lastInsets.left, height - lastInsets.bottom);
            // Left and right strips cover only the height between the top and bottom strips; with
            // height 1920, top 63 and bottom 126 they run from y 63 to y 1794.
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            // Right
            scrimBounds.set(width - lastInsets.right, lastInsets.top, width, height - lastInsets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A copy, so later changes to the passed Rect do not alter the stored insets.
        lastInsets = new Rect(insets);
        setWillNotDraw(scrimDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        // Returning true consumes the insets; the base method is not called, so no padding is
        // added for them.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrimDrawable != null) {
            scrimDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the callback so the detached view is no longer referenced by the drawable.
        if (scrimDrawable != null) {
            scrimDrawable.setCallback(null);
        }
    }

    /**
     * Sets the {@link OnInsetsCallback} of this layout.
     * @param insetsCallback implementation of {@link OnInsetsCallback}
     */
    public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

    /**
     * Callback interface for the system windows' insets
     */
    public interface OnInsetsCallback {

    }
}
