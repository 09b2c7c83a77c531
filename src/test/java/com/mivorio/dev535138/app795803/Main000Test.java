/*
 * Robolectric test of the launcher: it builds Main000, checks that row 0 shows the Contact31652
 * title and opens that activity by class name, that row 2 fires an ACTION_VIEW intent at the
 * website string, and that FlurryAgent's static state shows an active session and a logged launch
 * event.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Main000Test {

    @Test
    public void listsTheScreensAndOpensTheOneTapped() {
        Main000 main = Robolectric.buildActivity(Main000.class).setup().get();
        ListView list = main.findViewById(R.id.screens);
        assertEquals(main.getString(R.string.Contact31652_activity_title), list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(Contact31652.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Row 2 leaves the app, so the check is on the intent's action and data rather than on a
        // component.
        list.performItemClick(null, 2, 2);
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(main.getString(R.string.Website562132_webview_content), site.getDataString());
        // The application started the analytics session, which logged the launch.
        assertTrue(com.flurry.android.FlurryAgent.isSessionActive());
        assertTrue(com.flurry.android.FlurryAgent.EVENTS.toString().contains("app_launch {package_name=com.mivorio.dev535138.app795803}"));
    }
}
