/*
 * Draws the theme's listDivider before list items and reserves room for it in a RecyclerView, for
 * vertical or horizontal lists. A view holder chooses whether it gets a divider by implementing
 * DividerFilter; other holders use defaultDivide, which is false unless assigned. getItemOffsets
 * reserves the divider size plus padding, and onDraw paints into the last divider-sized part of
 * that space just before each child. Both use the layout position and shouldDrawDivider, so the
 * reserved space and the painted dividers match, and position 0 never gets a divider.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;
    private boolean hasHeader;
    private int startPadding, endPadding;
    /**
     * A boolean field, so false by Java default; no code in this class assigns it.
     */
    private boolean defaultDivide;

    public SelectiveDividerItemDecoration(Context context, AttributeSet attrs, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.listDivider });

        divider = a.getDrawable(0);

        a.recycle();

        // Only the two LinearLayoutManager orientations are accepted; any other value throws here.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;

        // Makes position 1, not 0, the first item that receives the extra leading padding.
        hasHeader = true;
        // Both paddings use the same material_padding dimension.
        startPadding = context.getResources().getDimensionPixelOffset(R.dimen.material_padding);
        endPadding = startPadding;
    }

    /**
     * Allows the decoration to control whether an item gets a divider by
     * implementing the {@link DividerFilter} interface in the view holder
     * @param child the view to check
     * @param parent the recycler for navigation
     * @return the view holder's shouldDivide() result, else the default
     */
    private boolean shouldDrawDivider(View child, RecyclerView parent) {
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);
        if (vh instanceof DividerFilter) {
            return ((DividerFilter) vh).shouldDivide();
        }
        return defaultDivide;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildLayoutPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int beforeOffset = 0, afterOffset = 0;

        // First content item (position 1 with a header) gets endPadding before it; else-if means
        // when it is also the last item, for example with two items, it gets no trailing padding.
        if (position == (hasHeader ? 1 : 0)) {
            beforeOffset = endPadding;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            afterOffset = endPadding;
        }

        // Divider space is the divider size plus startPadding plus any edge padding; for a
        // vertical list with padding 16 and a 2px divider, position 2 gets top 18 and position 1
        // gets top 34.
        if (position > 0 && shouldDrawDivider(view, parent)) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
                outRect.set(0, beforeOffset + startPadding + divider.getIntrinsicHeight(), 0, afterOffset);
            } else {
                outRect.set(divider.getIntrinsicWidth(), 0, 0, 0);
                outRect.set(beforeOffset + startPadding + divider.getIntrinsicWidth(), 0, afterOffset, 0);
            }
        } else {
            // Items without a divider still get the edge padding worked out above.
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, beforeOffset, 0, afterOffset);
            } else {
                outRect.set(beforeOffset, 0, afterOffset, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL){
            // Vertical dividers span the parent's width inside its horizontal padding.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            final int dividerHeight = divider.getIntrinsicHeight();

            // As in getItemOffsets, the layout position decides, so position 0 gets no divider.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildLayoutPosition(child) > 0 && shouldDrawDivider(child, parent)) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                    // Places the divider just above the child's top margin and follows
                    // translationY so it moves with item animations; top 200, margin 0, height 2
                    // and translationY 0.4 give (int)(0.9) = 0, so the divider spans 198 to 200.
                    final int top = child.getTop() - params.topMargin - dividerHeight + (int)(child.getTranslationY() + 0.5f);
                    final int bottom = top + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        } else {
            // Horizontal dividers span the parent's height inside its vertical padding.
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            final int dividerWidth = divider.getIntrinsicWidth();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildLayoutPosition(child) > 0 && shouldDrawDivider(child, parent)) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                    // Same placement as the vertical case, to the left of the child's left margin
                    // with translationX rounded half up.
                    final int left = child.getLeft() - params.leftMargin - dividerWidth + (int)(child.getTranslationX() + 0.5f);
                    final int right = left + dividerWidth;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    /**
     * Implemented by a view holder to decide per item whether a divider is drawn and its space
     * reserved.
     */
    public interface DividerFilter {
        boolean shouldDivide();
    }
}
