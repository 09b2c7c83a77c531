package android.support.v7.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Stand-in for the support library's Preference (not the real library): a key, a title and a
 * summary, shown as a two-line row.
 */
public class Preference {

    /** The framework attributes the preferences read, sorted as obtainStyledAttributes needs. */
    private static final int[] ATTRS = sorted(android.R.attr.key, android.R.attr.title, android.R.attr.summary,
            android.R.attr.entries, android.R.attr.entryValues, android.R.attr.defaultValue);

    final Context context;
    final String key;
    final CharSequence title;
    private CharSequence summary;
    TextView summaryView;

    Preference(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        key = a.getString(index(android.R.attr.key));
        title = a.getText(index(android.R.attr.title));
        summary = a.getText(index(android.R.attr.summary));
        read(a);
        a.recycle();
    }

    /** Lets subclasses read more of the attributes. */
    void read(TypedArray a) {
    }

    static int index(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    private static int[] sorted(int... attrs) {
        Arrays.sort(attrs);
        return attrs;
    }

    /** Sets the summary, shown under the title. */
    public void setSummary(CharSequence summary) {
        this.summary = summary;
        if (summaryView != null) {
            summaryView.setText(summary);
        }
    }

    /** Called when the row is tapped. */
    void onClick() {
    }

    View row(ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(title);
        summaryView = (TextView) row.findViewById(android.R.id.text2);
        summaryView.setText(summary);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.this.onClick();
            }
        });
        return row;
    }
}
