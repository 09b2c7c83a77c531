/*
 * Copies the canvas's largest bitmap width and height into the static TextureSize fields on the
 * layout's first draw, but only on a hardware-accelerated canvas. Both constructors switch drawing
 * on so that onDraw runs, and onDraw switches it off afterwards, so a software first draw leaves
 * the values unset.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(final Context aContext, final AttributeSet aAttrs) {
		super(aContext, aAttrs);

		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(final Context aContext, final AttributeSet aAttrs,
			final int aDefStyle) {
		super(aContext, aAttrs, aDefStyle);

		setWillNotDraw(false);
	}

	@Override
	public void onDraw(final Canvas aCanvas) {
		super.onDraw(aCanvas);
		// Both the acceleration check and the limits need API 14.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (aCanvas.isHardwareAccelerated()) {
				TextureSize.maxWidth = aCanvas.getMaximumBitmapWidth();
				TextureSize.maxHeight = aCanvas.getMaximumBitmapHeight();
			}
		}
		setWillNotDraw(true);
	}
}
