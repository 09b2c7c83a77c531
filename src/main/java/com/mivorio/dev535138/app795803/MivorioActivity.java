package com.mivorio.dev535138.app795803;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: the layout, the toolbar as action bar with Up to the parent screen,
 * and a page view for each start.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected abstract String getActivityTypeForAnalytics();

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** The screens that Up may return to: the launcher. */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected abstract void setContentView();

    /** Called with the toolbar colour and the colour of text drawn on it. */
    protected void onToolbarSwatchReady(int color, int bodyTextColor) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (isToolbarEnabled() && toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
        }
        // The toolbar layout paints the theme's primary colour; the title is drawn white on it.
        int color = ThemeUtils.getToolbarColor(this);
        if (toolbar != null && color != 0) {
            toolbar.setTitleTextColor(Color.WHITE);
        }
        onToolbarSwatchReady(color, Color.WHITE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageView(getActivityTypeForAnalytics());
        ServiceHelper.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ServiceHelper.onActivityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up opens the first parent screen that exists, else just closes this one.
            for (String name : getParentClassNamesArray()) {
                try {
                    Intent up = new Intent(this, Class.forName(name));
                    up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(up);
                    break;
                } catch (ClassNotFoundException ignored) {
                }
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    public static class ThemeHelper {

        public boolean isReachable(Context context, String themeName) {
            return new ThemeChecker().matches(context, themeName);
        }
    }
}
