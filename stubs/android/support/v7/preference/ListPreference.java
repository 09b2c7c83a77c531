package android.support.v7.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * Stand-in for the support library's ListPreference (not the real library): one value out of a
 * list, chosen in a single-choice dialog and stored in the default SharedPreferences.
 */
public class ListPreference extends Preference {

    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String defaultValue;

    ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void read(TypedArray a) {
        entries = a.getTextArray(index(android.R.attr.entries));
        entryValues = a.getTextArray(index(android.R.attr.entryValues));
        defaultValue = a.getString(index(android.R.attr.defaultValue));
    }

    private int valueIndex() {
        return Arrays.asList(entryValues).indexOf(PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue));
    }

    /** The entry shown for the stored value, or null when it names none. */
    public CharSequence getEntry() {
        int i = valueIndex();
        return i < 0 ? null : entries[i];
    }

    @Override
    void onClick() {
        new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(entries, valueIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, entryValues[which].toString()).apply();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
