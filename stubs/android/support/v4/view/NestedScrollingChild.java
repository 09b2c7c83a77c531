package android.support.v4.view;

/**
 * Stand-in for the support library's nested-scrolling child type (not the real library). The
 * framework's View already declares the nested-scrolling methods its implementers override.
 */
public interface NestedScrollingChild {
}
