/*
 * A WebView that takes part in support-library nested scrolling as a child, so an ancestor can
 * share each vertical drag with it. Each NestedScrollingChild method forwards to one
 * NestedScrollingChildHelper, which every constructor creates. onTouchEvent drives the protocol: a
 * down starts a vertical nested scroll, each move offers the drag to the parent before and after
 * the WebView's own share, and up, cancel or a pointer change stops it. Events given to WebView
 * are shifted by the parent offsets gathered since the down, so its own scrolling sees steady
 * positions.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public static final String simpleName = NestedScrollWebView.class.getSimpleName();


    /**
     * Finger Y of the last handled event, taken before shifting and reduced by any parent shift,
     * so the next move's delta leaves that shift out.
     */
    private int lastMotionY;
    /**
     * Running Y shift added to each event since the last ACTION_DOWN; it is reset there and grows
     * after each move the parent responds to.
     */
    private int nestedYOffset;

    /**
     * Scratch arrays reused on every move, so no allocation happens per event; index 1 holds the
     * vertical value.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    private NestedScrollingChildHelper childHelper;

    /**
     * Every constructor calls this, so childHelper is set for all the delegating methods below.
     */
    private void initNestedScroll()
    {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(final float velocityX, final float velocityY, final boolean consumed)
    {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(final float velocityX, final float velocityY)
    {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(final int dx, final int dy, final int[] consumed,
                                           final int[] offsetInWindow)
    {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(final int dxConsumed, final int dyConsumed,
                                        final int dxUnconsumed, final int dyUnconsumed, final int[] offsetInWindow)
    {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent()
    {
        // Start, stop and this check all pass TYPE_TOUCH, so only touch-driven nested scrolls are
        // tracked.
        return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean isNestedScrollingEnabled()
    {
        return childHelper.isNestedScrollingEnabled();
    }

    public NestedScrollWebView(final Context context)
    {
        super(context);
        initNestedScroll();
    }

    public NestedScrollWebView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initNestedScroll();
    }

    public NestedScrollWebView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initNestedScroll();
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {

        boolean returnValue = false;

        // The copy lets the move case shift the event handed to WebView on its own; it is recycled
        // before returning.
        final MotionEvent event = MotionEvent.obtain(ev);

        int action = ev.getActionMasked();

        // Resetting before the shift below means a down event reaches WebView unshifted.
        if (action == MotionEvent.ACTION_DOWN)
        {
            nestedYOffset = 0;
        }

        // y is read before the shift, so deltas come from raw finger positions.
        int y = (int) ev.getY();
        ev.offsetLocation(0, nestedYOffset);
        event.offsetLocation(0, nestedYOffset);


        switch (action)
        {
            // These end or disturb a single-finger drag, so the nested scroll stops before WebView
            // handles the event.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                returnValue = super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                // The result is not needed, because the helper's dispatch calls return false when
                // no parent accepted.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:

                // Positive when the finger moves up: lastMotionY 500 and y 470 give deltaY 30,
                // scrolling the content down.
                int deltaY = lastMotionY - y;

                // When the parent responds, deltaY loses scrollOffset[1], and the copy and
                // nestedYOffset both move by scrollConsumed[1], keeping later positions in line
                // with the shifted view.
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed))
                {
                    deltaY -= scrollOffset[1];
                    event.offsetLocation(0, scrollConsumed[1]);
                    nestedYOffset += scrollConsumed[1];
                }

                int oldY = getScrollY();

                lastMotionY = y - scrollConsumed[1];

                // Only the top edge is clamped: at scrollY 10 a deltaY of -30 gives newScrollY 0,
                // dyConsumed -10 and dyUnconsumed -20, which is offered to the parent below.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;

                // scrollConsumed is reused here as the window-offset output.
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollConsumed))
                {
                    lastMotionY -= scrollConsumed[1];
                    event.offsetLocation(0, scrollConsumed[1]);
                    nestedYOffset += scrollConsumed[1];
                }



                // WebView scrolls itself from the shifted copy, not from ev.
                returnValue = super.onTouchEvent(event);
                break;

            // Any other action returns false without reaching WebView.
            default:
                break;

        }

        event.recycle();
        return (returnValue);
    }

    @Override
    public void setNestedScrollingEnabled(final boolean enabled)
    {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(final int axes)
    {
        return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll()
    {
        childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

}
