/*
 * Shows the screen titles from one string array as a list and, on a tap, opens the screen whose
 * class name sits at the same position in a second array. The launch is handed to
 * AdHelper.showInterstitial as its action, so the interstitial helper decides when it runs. Both
 * arrays must hold the same number of entries, in the same order.
 */
package com.mivorio.dev535138.app795803;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the app's screens by title and opens the one tapped.
 */
public class Main000 extends MivorioActivity {

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main000);
        // Final so the click listener can read it. Entry i must be the class name for title i in
        // the adapter below.
        final String[] screens = getResources().getStringArray(R.array.main000_screens);
        ListView list = findViewById(R.id.screens);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main000_titles)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position in the titles list is used directly as an index into screens, so a
                // shorter screens array throws ArrayIndexOutOfBoundsException.
                open(screens[position]);
            }
        });
    }

    void open(final String className) {
        AdHelper.showInterstitial(this, new Runnable() {
            @Override
            public void run() {
                // This one screen is launched through its own runIntent rather than as an activity
                // class.
                if (Website562132.class.getName().equals(className)) {
                    new Website562132().runIntent(Main000.this);
                    return;
                }
                try {
                    startActivity(new Intent(Main000.this, Class.forName(className)));
                } catch (ClassNotFoundException e) {
                    // A name that doesn't resolve to a class is rethrown unchecked, carrying the
                    // name as the message.
                    throw new IllegalArgumentException(className, e);
                }
            }
        });
    }
}
