package android.support.v4.view;

import android.view.MenuItem;

/**
 * Stand-in for the support library's menu item helper (not the real library): hands on to the
 * framework's MenuItem.
 */
public class MenuItemCompat {

    /** Collapses the item's action view. */
    public static boolean collapseActionView(MenuItem item) {
        return item.collapseActionView();
    }

    /** Expands the item's action view. */
    public static boolean expandActionView(MenuItem item) {
        return item.expandActionView();
    }
}
