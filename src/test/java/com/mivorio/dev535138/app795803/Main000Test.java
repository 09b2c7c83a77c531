package com.mivorio.dev535138.app795803;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Contact31652.class.getName(), next.getComponent().getClassName());
        assertTrue(com.flurry.android.a.a());
    }
}
