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
    protected PreferenceManager mPreferenceManager;
    /** Whether a screen is there to show. */
    protected boolean mHavePrefs;
    /** Whether the view is made, so the rows can be shown. */
    protected boolean mInitDone;
    /** The context the preferences are inflated with. */
    protected Context mStyledContext;
    /** The message that shows the rows. */
    protected static final int MSG_BIND_PREFERENCES = 1;
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BIND_PREFERENCES) {
                showRows();
            }
        }
    };
    private LinearLayout rows;

    /** Inflates the screen; called at the end of onCreate. */
    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    /** The screen shown. */
    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceManager.mPreferenceScreen;
    }

    /** Finds a preference of the screen by its key, or null. */
    public Preference findPreference(CharSequence key) {
        return getPreferenceScreen() == null ? null : getPreferenceScreen().findPreference(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStyledContext = getActivity();
        mPreferenceManager = new PreferenceManager();
        onCreatePreferences(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(mStyledContext);
        rows.setOrientation(LinearLayout.VERTICAL);
        return rows;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mHavePrefs) {
            showRows();
        }
        mInitDone = true;
    }

    private void showRows() {
        rows.removeAllViews();
        for (Preference preference : getPreferenceScreen().items) {
            rows.addView(preference.row(rows));
        }
    }
}
