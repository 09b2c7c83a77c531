/*
 * Shows every adapter item at once as a row stacked top to bottom, with the summed decoration
 * offsets around each row.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView (not the real library), small and plain: it makes
 * and binds one holder per item of its adapter, stacks their views top to bottom with the
 * decorations' offsets, and draws the decorations under the items.
 */
public class RecyclerView extends ViewGroup {

    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private final Rect offsets = new Rect();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Replaces the adapter and its item views; null lets go of the adapter. */
    @SuppressWarnings("unchecked")
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        // Unlike the library, which makes holders only for visible positions and recycles them,
        // this stub makes and binds one holder for every position, always with view type 0, and
        // ignores removeAndRecycleExistingViews.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /**
     * A view that is not a child gives index -1 and an IndexOutOfBoundsException here, where the
     * library throws IllegalArgumentException.
     */
    public ViewHolder getChildViewHolder(View child) {
        return holders.get(indexOfChild(child));
    }

    public int getChildLayoutPosition(View child) {
        return indexOfChild(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemOffsets(child);
            child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight()
                    - offsets.left - offsets.right, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            height += offsets.top + child.getMeasuredHeight() + offsets.bottom;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The library lays out nothing without a LayoutManager, but this stub always stacks
        // children itself.
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemOffsets(child);
            y += offsets.top;
            int x = getPaddingLeft() + offsets.left;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + offsets.bottom;
        }
    }

    private void itemOffsets(View child) {
        Rect sum = new Rect();
        for (ItemDecoration decoration : decorations) {
            offsets.setEmpty();
            decoration.getItemOffsets(offsets, child, this, state);
            sum.left += offsets.left;
            sum.top += offsets.top;
            sum.right += offsets.right;
            sum.bottom += offsets.bottom;
        }
        offsets.set(sum);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
        super.dispatchDraw(canvas);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public static class State {
    }
}
