/*
 * An ImageView that colours its drawable with a ColorStateList tint, taken from the tint attribute
 * or given to setTint. The colour for the current drawable state is applied as a color filter with
 * the tint mode, SRC_IN by default. When the drawable state changes, a stateful tint is applied
 * again.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {

    private ColorStateList tint;
    /**
     * SRC_IN keeps the drawable's alpha and replaces its colour with the tint.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    private void applyTint() {
        if (tint != null) {
            // Falls back to colour 0, fully transparent, when the list has no entry for the
            // current state.
            setColorFilter(tint.getColorForState(getDrawableState(), 0), tintMode);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        try {
            if (context != null) {
                TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);
                // A resource reference is resolved through AppCompatResources; otherwise the
                // attribute is read as an inline colour or colour list.
                int resourceId = a.getResourceId(R.styleable.TintableImageView_tint, 0);
                if (resourceId != 0) {
                    tint = AppCompatResources.getColorStateList(context, resourceId);
                } else {
                    tint = a.getColorStateList(R.styleable.TintableImageView_tint);
                }
                a.recycle();

                applyTint();
            }
        } catch (Resources.NotFoundException e) { }
    }

    public final void setTint(ColorStateList tintList, PorterDuff.Mode mode) {
        tint = tintList;
        tintMode = mode;

        // A null list clears the filter instead of tinting.
        if (tintList != null) {
            super.setColorFilter(tintList.getColorForState(getDrawableState(), 0), mode);
            invalidate();
        } else {
            super.clearColorFilter();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A non-stateful list has one colour, so only stateful lists need applying again.
        if (tint != null && tint.isStateful()) {
            applyTint();
        }
    }
}
