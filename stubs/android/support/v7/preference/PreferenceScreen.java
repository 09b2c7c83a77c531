package android.support.v7.preference;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's PreferenceScreen (not the real library): the preferences of
 * one screen, in XML order.
 */
public class PreferenceScreen {

    final List<Preference> items = new ArrayList<Preference>();

    /** Finds a preference by its key, or null. */
    public Preference findPreference(CharSequence key) {
        for (Preference preference : items) {
            if (preference.key != null && preference.key.contentEquals(key)) {
                return preference;
            }
        }
        return null;
    }

    /** Told that the screen is no longer shown: its rows are let go. */
    public void onDetached() {
        for (Preference preference : items) {
            preference.summaryView = null;
        }
    }
}
