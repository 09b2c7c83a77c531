/*
 * A settings screen that hosts PodcastPreferencesFragment under a toolbar with an up button, plus
 * a static reader for the stored default play mode. onCreate sets the layout, puts the fragment in
 * the content container and configures the action bar, and home finishes the activity. onStart and
 * onStop report to ServiceHelper as a pair.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class PodcastPreferences extends AppCompatActivity
{

    protected Toolbar toolbar;

    /**
     * Falls back to STREAM when preferences are unavailable or the key is unset. A stored value
     * must match a PlayMode constant name exactly, since valueOf throws IllegalArgumentException
     * otherwise. The fragment edits this same key.
     */
    public static PlayMode getDefaultPlayMode(Context context)
    {
        PlayMode playMode = PlayMode.STREAM;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null)
        {
            String defaultPlayModeStr = sharedPreferences.getString("DEFAULT_PLAY_MODE", PlayMode.STREAM.name());
            playMode = PlayMode.valueOf(defaultPlayModeStr);
        }
        return playMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podcast_preferences_layout);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.podcast_pref_content, new PodcastPreferencesFragment()).commit();

        toolbar = findViewById(R.id.toolbar);
        // The layout may lack a toolbar; the window's own action bar, if any, is then configured
        // below.
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.show();
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.isShowing();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.options_menu_preferences);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up finishes this activity instead of opening a parent, and the item still goes on to
            // super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onActivityStop in onStop is the matching call.
        ServiceHelper.onActivityStart(PodcastPreferences.this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ServiceHelper.onActivityStop(PodcastPreferences.this);
    }

}
