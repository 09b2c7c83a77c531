package android.support.v7.preference;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the support library's PreferenceFragmentCompat (not the real library): a plain
 * framework Fragment showing one row per preference of its screen.
 */
public abstract class PreferenceFragmentCompat extends Fragment {

    /** The preference manager, made in onCreate. */
    protected d a_4;
    /** Whether a screen is there to show. */
    protected boolean b;
    /** Whether the view is made, so the rows can be shown. */
    protected boolean c_3;
    /** The context the preferences are inflated with. */
    protected Context d_3;
    /** Message 1 shows the rows. */
    protected final Handler e = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showRows();
            }
        }
    };
    private LinearLayout rows;

    /** Inflates the screen; called at the end of onCreate. */
    public abstract void a();

    /** The screen shown. */
    public PreferenceScreen b() {
        return a_4.c;
    }

    /** Finds a preference of the screen by its key, or null. */
    public Preference a(CharSequence key) {
        return b() == null ? null : b().b(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d_3 = getActivity();
        a_4 = new d();
        a();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(d_3);
        rows.setOrientation(LinearLayout.VERTICAL);
        return rows;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (b) {
            showRows();
        }
        c_3 = true;
    }

    private void showRows() {
        rows.removeAllViews();
        for (Preference preference : b().items) {
            rows.addView(preference.row(rows));
        }
    }
}
