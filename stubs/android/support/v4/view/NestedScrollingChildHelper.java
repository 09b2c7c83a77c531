package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

/**
 * Stand-in for the support library's nested-scrolling child helper (not the real library): finds
 * the parent that takes the scroll and hands the calls on to the framework's ViewParent callbacks.
 */
public class NestedScrollingChildHelper {

    private boolean enabled;

    private final View view;
    private ViewParent parent;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return enabled;
    }

    /** Whether a parent takes part in the current nested scroll. */
    public boolean hasNestedScrollingParent(int type) {
        return parent != null;
    }

    /** Starts a nested scroll: the nearest parent that accepts it takes part. */
    public boolean startNestedScroll(int axes, int type) {
        if (parent != null) {
            return true;
        }
        if (enabled) {
            View child = view;
            for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
                if (p.onStartNestedScroll(child, view, axes)) {
                    parent = p;
                    p.onNestedScrollAccepted(child, view, axes);
                    return true;
                }
                if (p instanceof View) {
                    child = (View) p;
                }
            }
        }
        return false;
    }

    public void stopNestedScroll(int type) {
        if (parent != null) {
            parent.onStopNestedScroll(view);
            parent = null;
        }
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        if (parent == null || (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0)) {
            return false;
        }
        int[] start = location();
        parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        offset(start, offsetInWindow);
        return true;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (parent == null || (dx == 0 && dy == 0)) {
            return false;
        }
        int[] start = location();
        consumed[0] = 0;
        consumed[1] = 0;
        parent.onNestedPreScroll(view, dx, dy, consumed);
        offset(start, offsetInWindow);
        return consumed[0] != 0 || consumed[1] != 0;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return parent != null && parent.onNestedFling(view, velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return parent != null && parent.onNestedPreFling(view, velocityX, velocityY);
    }

    private int[] location() {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** How far the view moved in its window while the parent scrolled. */
    private void offset(int[] start, int[] offsetInWindow) {
        if (offsetInWindow != null) {
            int[] end = location();
            offsetInWindow[0] = end[0] - start[0];
            offsetInWindow[1] = end[1] - start[1];
        }
    }
}
