/*
 * Shows the preferences from R.xml.podcast_preferences and keeps the default play mode item's
 * summary equal to its selected entry label. onCreatePreferences inflates and installs the screen
 * and finds that ListPreference. onResume sets its summary and registers for preference changes,
 * and onPause unregisters, so summaries update only while the fragment is resumed.
 */
package com.mivorio.dev535138.app795803;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;

public class PodcastPreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{

    private ListPreference playModePreference;

    // Inflates the preference screen, attaches it to the manager and looks up the play mode preference.
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        if (this.mPreferenceManager == null)
        {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        else
        {
            // The current screen is passed as the root to inflate into.
            PreferenceScreen screen = this.mPreferenceManager.inflateFromResource(this.mStyledContext, R.xml.podcast_preferences, this.getPreferenceScreen());
            PreferenceManager manager = this.mPreferenceManager;
            boolean changed;
            // Only a different screen counts as a change. Any previous screen gets onDetached()
            // before it is replaced.
            if (screen != manager.mPreferenceScreen)
            {
                if (manager.mPreferenceScreen != null)
                {
                    manager.mPreferenceScreen.onDetached();
                }

                manager.mPreferenceScreen = screen;
                changed = true;
            }
            else
            {
                changed = false;
            }

            // mHavePrefs records that a screen exists; binding is requested only once
            // initialisation has finished.
            if (changed && screen != null)
            {
                this.mHavePrefs = true;
                // Posts the bind message at most once; a copy already queued is not duplicated.
                if (this.mInitDone && !mHandler.hasMessages(MSG_BIND_PREFERENCES))
                {
                    mHandler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
                }
            }

            // This is the same key getDefaultPlayMode reads. onResume dereferences this field, so
            // the XML must define a ListPreference under it.
            this.playModePreference = (ListPreference) getPreferenceScreen().findPreference("DEFAULT_PLAY_MODE");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (sharedPreferences != null)
        {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // getEntry gives the label for the stored value; toString needs that value to match one of
        // the entries.
        playModePreference.setSummary(playModePreference.getEntry().toString());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (sharedPreferences != null)
        {
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // findPreference gives null for keys not on this screen, which fails the instanceof test,
        // so only list items here get a new summary.
        Preference pref = findPreference(key);
        if(pref instanceof ListPreference)
        {
            ListPreference listPref = (ListPreference) pref;
            pref.setSummary(listPref.getEntry());
        }
    }

}
