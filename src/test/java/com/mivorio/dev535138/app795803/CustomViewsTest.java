/*
 * Robolectric tests for the app's custom views, item decorations and helpers, each built directly
 * on a plain Activity instead of an app screen. Shared helpers build an attribute set from one
 * attr, allocate ARGB_8888 bitmaps, and measure, lay out and draw a view at a canvas's full size,
 * so pixel and draw-call checks see a laid-out view. Several tests override Canvas methods or
 * nested-scrolling parent callbacks to record what the view under test does. One test installs a
 * WebView shadow through @Config to capture the events that the nested-scrolling WebView passes on
 * to the page.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds an attribute set that holds a single attribute, for views whose constructors read
     * styled attributes.
     */
    private static AttributeSet attrs(int attr, String value) {
        return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Measures with EXACTLY specs so the view fills the canvas, then lays it out at the origin
     * before drawing. Without measure and layout the view would have zero size and draw nothing.
     */
    private static void draw(View view, Canvas canvas) {
        view.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        view.draw(canvas);
    }

    @Test
    public void scrimLayoutsDrawTheScrimOverTheirInsets() throws Exception {
        for (Class<?> type : new Class<?>[] { ScrimInsetsFrameLayout.class, ScrimInsetsLinearLayout.class,
                ScrimInsetsRelativeLayout.class }) {
            // Each class is built by reflection through its (Context, AttributeSet) constructor,
            // with a red inset foreground.
            View layout = (View) type.getConstructor(Context.class, AttributeSet.class)
                    .newInstance(activity, attrs(R.attr.insetForeground, "#ffff0000"));
            // Insets are left 0, top 10, right 5 and bottom 20 on a 100x100 bitmap. So rows 0 to
            // 9, rows 80 to 99 and columns 95 to 99 lie under the scrim.
            layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                    .setSystemWindowInsets(Insets.of(0, 10, 5, 20)).build());
            Bitmap bitmap = bitmap(100, 100);
            draw(layout, new Canvas(bitmap));
            // (50,5) is in the top band, (50,85) in the bottom band and (97,50) in the right band.
            // (2,50) lies where the left inset is 0 and (50,50) is the centre; both stay
            // transparent.
            assertEquals(Color.RED, bitmap.getPixel(50, 5));
            assertEquals(Color.RED, bitmap.getPixel(50, 85));
            assertEquals(Color.RED, bitmap.getPixel(97, 50));
            assertEquals(0, bitmap.getPixel(2, 50));
            assertEquals(0, bitmap.getPixel(50, 50));
        }
    }

    @Test
    public void tintFollowsTheDrawableState() {
        // Built from a color state list: the expected filter is grey 0xff808080 by default and
        // white once selected, both applied with SRC_IN.
        TintableImageView view = new TintableImageView(activity, attrs(R.attr.tint, "@android:color/tab_indicator_text"));
        assertEquals(new PorterDuffColorFilter(0xff808080, PorterDuff.Mode.SRC_IN), view.getColorFilter());
        // Changing the selected state must replace the color filter, so the tint follows
        // drawable-state changes.
        view.setSelected(true);
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), view.getColorFilter());
    }

    @Test
    public void marqueeViewStaysFocused() {
        ScrollingTextView text = new ScrollingTextView(activity);
        // After both focus-loss callbacks the view must still report that it is focused.
        text.onFocusChanged(false, View.FOCUS_DOWN, null);
        text.onWindowFocusChanged(false);
        assertTrue(text.isFocused());
    }

    @Test
    public void panelIsGoneAfterItsSlideAndRestoresItsVisibility() {
        // A duration of 100 is read from the attributes and becomes the slide animation's
        // duration.
        SlidingPanel panel = new SlidingPanel(activity, attrs(R.attr.animationDuration, "100"));
        activity.setContentView(panel);
        panel.slide();
        assertEquals(100, panel.getAnimation().getDuration());
        // Advancing the main looper by 500 ms, well past the 100 ms animation, lets it end, after
        // which the panel must be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, panel.getVisibility());

        // Hierarchy state is keyed by view id, and views without an id save nothing. Both panels
        // therefore get the same id 1.
        panel.setId(1);
        SparseArray<Parcelable> saved = new SparseArray<>();
        panel.saveHierarchyState(saved);
        // A new panel built with no attributes must take the saved GONE visibility when it is
        // restored.
        SlidingPanel restored = new SlidingPanel(activity, null);
        restored.setId(1);
        restored.restoreHierarchyState(saved);
        assertEquals(View.GONE, restored.getVisibility());
    }

    @Test
    public void textureSizeLayoutDrawsOnce() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, null);
        // A 1x1 canvas forced to report hardware acceleration, whose maximum bitmap size the
        // layout is expected to record.
        Canvas canvas = new Canvas(bitmap(1, 1)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }
        };
        // The layout draws before its first draw and sets willNotDraw afterwards, so the texture
        // size is read from only one draw.
        assertFalse(layout.willNotDraw());
        layout.draw(canvas);
        assertEquals(canvas.getMaximumBitmapWidth(), TextureSize.maxWidth);
        assertEquals(canvas.getMaximumBitmapHeight(), TextureSize.maxHeight);
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void webViewHandsADragToItsNestedScrollingParent() {
        // seen[0] sums pre-scroll dy, seen[1] counts stop calls, seen[2] sums consumed dy and
        // seen[3] sums unconsumed dy.
        int[] seen = new int[4];
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                // Accepts only vertical nested scrolls, so the WebView's vertical drag must be the
                // one that starts the scroll.
                return axes == SCROLL_AXIS_VERTICAL;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                seen[0] += dy;
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                seen[2] += dyConsumed;
                seen[3] += dyUnconsumed;
            }

            @Override
            public void onStopNestedScroll(View target) {
                seen[1]++;
            }
        };
        NestedScrollWebView web = new NestedScrollWebView(activity);
        parent.addView(web);
        // DOWN at y=100 must start a nested scroll with this parent.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        assertTrue(web.hasNestedScrollingParent());
        // MOVE to y=60 gives dy = 100 - 60 = 40, which is offered to the parent as pre-scroll.
        web.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 60, 0));
        assertEquals(40, seen[0]);
        // Dragged down at the top: the page takes nothing, all 30 go to the parent unconsumed.
        web.onTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 0, 90, 0));
        assertEquals(40, seen[2]);
        assertEquals(-30, seen[3]);
        // UP ends the gesture: one stop call, and the WebView no longer has a nested scrolling
        // parent.
        web.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 60, 0));
        assertEquals(1, seen[1]);
        assertFalse(web.hasNestedScrollingParent());
    }

    /** Records the y of each event that reaches the WebView, or NaN for an event already recycled. */
    @Implements(WebView.class)
    public static class TouchRecordingWebView extends ShadowWebView {
        /**
         * Static so the test can read what the shadow recorded; the test clears it before
         * recording.
         */
        static final List<Float> seen = new ArrayList<>();

        @Override
        @Implementation
        protected void onTouchEvent(MotionEvent event) {
            // Reads the private mRecycled flag, so an event that was recycled before it reached
            // the page is recorded as NaN and not as its y.
            boolean recycled = ReflectionHelpers.getField(event, "mRecycled");
            seen.add(recycled ? Float.NaN : event.getY());
        }
    }

    @Test
    @Config(shadows = TouchRecordingWebView.class)
    public void webViewSeesLiveEventsShiftedByWhatItsParentMoved() {
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                // Accepts every axis, so nested scrolling always starts.
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                // Takes the first 20 pixels by moving the page up.
                if (target.getTop() == 0) {
                    // Consumes all of dy and moves the WebView up by it, but only while its top is
                    // still 0. The first move takes top to -20; after that nothing is consumed.
                    consumed[1] = dy;
                    target.offsetTopAndBottom(-dy);
                }
            }
        };
        NestedScrollWebView web = new NestedScrollWebView(activity);
        parent.addView(web);
        activity.setContentView(parent);
        TouchRecordingWebView.seen.clear();
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        // dy = 100 - 80 = 20 is consumed and the WebView moves up by 20, so this event reaches the
        // page as 80 - 20 = 60.
        web.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 80, 0));
        // 10 more up on screen is 90 in the moved page, 70 in the gesture's own coordinates.
        web.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 90, 0));
        // All three events must reach the page un-recycled, each with its shifted y.
        assertEquals(Arrays.asList(100f, 60f, 70f), TouchRecordingWebView.seen);
    }

    /**
     * Tells the divider decoration whether its item wants a divider. A minimum height of 10 gives
     * each item a known height.
     */
    static class Holder extends RecyclerView.ViewHolder implements SelectiveDividerItemDecoration.DividerFilter {
        boolean divide;

        Holder(View view) {
            super(view);
            view.setMinimumHeight(10);
        }

        @Override
        public boolean shouldDivide() {
            return divide;
        }
    }

    /** Four items; the one at position 2 opts out of a divider. */
    static class Items extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemCount() {
            return 4;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new View(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Position 2 is the only item without a divider.
            holder.divide = position != 2;
        }
    }

    @Test
    public void recyclerDropsItsAdapterWhenDetached() {
        DetachingRecyclerView list = new DetachingRecyclerView(activity);
        list.swapAdapter(new Items(), false);
        activity.setContentView(list);
        // Attaching to the window lays out all four items.
        assertEquals(4, list.getChildCount());
        ((ViewGroup) list.getParent()).removeView(list);
        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void dividerOffsetsAndLinesOnlyForHoldersThatOptIn() {
        RecyclerView list = new RecyclerView(activity);
        list.swapAdapter(new Items(), false);
        list.addItemDecoration(new SelectiveDividerItemDecoration(activity, null, LinearLayoutManager.VERTICAL));
        int pad = activity.getResources().getDimensionPixelOffset(R.dimen.material_padding);
        List<Float> lines = new ArrayList<>();
        // A canvas that records only the top of each rectangle drawn, which is where each divider
        // line starts.
        draw(list, new Canvas(bitmap(50, 200)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                lines.add(rect.top);
            }
        });
        // Item 0 is 10 high and starts at 0. Subtracting it and two paddings from item 1's top
        // leaves the line's thickness, which must be positive.
        int line = list.getChildAt(1).getTop() - 10 - 2 * pad;
        assertTrue(line > 0);
        // Item 2 opts out, so no gap separates it from item 1.
        assertEquals(list.getChildAt(1).getBottom(), list.getChildAt(2).getTop());
        // Above item 3 the gap is one padding plus the line.
        assertEquals(list.getChildAt(2).getBottom() + pad + line, list.getChildAt(3).getTop());
        // Each line sits in the gap above its item.
        assertEquals(Arrays.asList((float) list.getChildAt(1).getTop() - line, (float) list.getChildAt(3).getTop() - line), lines);
    }

    @Test
    public void animationStarterSkipsAGoneView() {
        View view = new View(activity);
        Animation fade = AnimationUtils.loadAnimation(activity, R.anim.fade);
        view.setVisibility(View.GONE);
        // A GONE view must not be given the animation.
        new AnimationStarter(view, fade).run();
        assertNull(view.getAnimation());
        view.setVisibility(View.INVISIBLE);
        // An INVISIBLE view still gets it, and it is the same Animation instance, so only GONE is
        // skipped.
        new AnimationStarter(view, fade).run();
        assertSame(fade, view.getAnimation());
    }

    @Test
    public void manifestGlideModuleSetsArgb8888() throws Exception {
        GlideBuilder builder = new GlideBuilder(activity);
        // Applies every GlideModule declared in the manifest to a builder, then reads the
        // builder's private decodeFormat field.
        for (GlideModule module : new ManifestParser(activity).parse()) {
            module.applyOptions(activity, builder);
        }
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(builder, "decodeFormat"));
    }
}
