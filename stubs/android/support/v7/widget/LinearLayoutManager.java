package android.support.v7.widget;

/**
 * Stand-in for the support library's LinearLayoutManager (not the real library): its orientations.
 */
public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
}
