package com.mivorio.dev535138.app795803;

import android.content.SharedPreferences;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

/**
 * Preference screen holding the play mode list. It listens for shared preference changes only
 * between onResume and onPause.
 */
public class PodcastPreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{

    private android.support.v7.preference.ListPreference playModePreference;

    // Inflates the preference screen, attaches it to the manager and looks up the play mode preference.
    @Override
    public final void a()
    {
        if (this.a_4 == null)
        {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        else
        {
            PreferenceScreen screen = this.a_4.a(this.d_3, R.xml.podcast_preferences, this.b());
            android.support.v7.preference.d manager = this.a_4;
            boolean changed;
            // Only a different screen counts as a change. Any previous screen gets l() before it
            // is replaced.
            if (screen != manager.c)
            {
                if (manager.c != null)
                {
                    manager.c.l();
                }

                manager.c = screen;
                changed = true;
            }
            else
            {
                changed = false;
            }

            if (changed && screen != null)
            {
                this.b = true;
                // Posts message 1 at most once; a copy already queued is not duplicated.
                if (this.c_3 && !e.hasMessages(1))
                {
                    e.obtainMessage(1).sendToTarget();
                }
            }

            // The cast throws ClassCastException if DEFAULT_PLAY_MODE is not a ListPreference.
            // onResume dereferences this field without a check.
            this.playModePreference = (ListPreference) b().b("DEFAULT_PLAY_MODE");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, so the listener is never left registered while
        // paused.
        SharedPreferences sharedPreferences = android.support.v7.preference.d.a(getActivity());
        if (sharedPreferences != null)
        {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        playModePreference.a((CharSequence) playModePreference.f().toString());
        // Registration happens only while resumed, so change callbacks arrive only while the
        // screen is in front.
        SharedPreferences sharedPreferences = android.support.v7.preference.d.a(getActivity());
        if (sharedPreferences != null)
        {
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        Preference pref = a(key);
        // Only ListPreference changes are handled. A key with no preference yields null, which
        // fails the instanceof check.
        if(pref instanceof ListPreference)
        {
            ListPreference listPref = (ListPreference) pref;
            pref.a(listPref.f());
        }
    }

}
