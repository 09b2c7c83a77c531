/*
 * Robolectric tests build a fully set-up Contact31652 screen and check what it shows and what each
 * tap launches. JUnit creates a new test object for each test method, so the field initializer
 * gives every test its own created and resumed activity. One helper reads a view's visibility; the
 * other clicks a view and returns the intent that the click started. The tests cover which rows
 * are visible, the hidden ad slot, the dial, mail, web and map intents, the contacts insert from
 * the menu, toast fallbacks when no app can take an intent, and the Up action.
 */
package com.mivorio.dev535138.app795803;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Contact31652Test {

    /**
     * Built per test instance, so no state carries over from one test to the next.
     */
    private final Contact31652 screen = Robolectric.buildActivity(Contact31652.class).setup().get();

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Clicks the view and pops the next intent the activity shadow recorded, or null if the click
     * started nothing; each recorded intent can be read only once.
     */
    private Intent tap(int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsEveryRowWithItsSeparatorsIconsAndNoAd() {
        // Every listed row, separator and the first phone icon must be VISIBLE once setup has
        // finished.
        int[] shown = { R.id.title, R.id.phone1Layout, R.id.phone4Layout, R.id.emailLayout, R.id.websiteLayout,
                R.id.addressLayout, R.id.description, R.id.phoneSeparator, R.id.emailSeparator,
                R.id.websiteSeparator, R.id.descriptionSeparator, R.id.phone1Icon };
        for (int id : shown) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        // Only the topmost phone row shows its icon.
        assertEquals(View.INVISIBLE, visibility(R.id.phone2Icon));
        assertEquals("Mobile", ((android.widget.TextView) screen.findViewById(R.id.phone2Label)).getText().toString());
        // trim() drops surrounding whitespace, so only the two address lines joined by a newline
        // are compared.
        assertEquals("1 Main Street\nSpringfield",
                ((android.widget.TextView) screen.findViewById(R.id.addressText)).getText().toString().trim());
        // The ad container is checked two ways: GONE visibility and a layout height of 0.
        View ad = screen.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getLayoutParams().height);
        // Setup must have logged an event whose text contains activity_type=Contact; this is a
        // substring match on the log's toString.
        assertTrue(com.flurry.android.FlurryAgent.EVENTS.toString().contains("activity_type=Contact"));
    }

    @Test
    public void rowsDialWriteOpenTheSiteAndTheMap() {
        // The second phone row dials its number in compact form, so the tel URI's scheme-specific
        // part is +15550101.
        Intent dial = tap(R.id.phone2Layout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+15550101", dial.getData().getSchemeSpecificPart());
        // Calls the helper directly with a code containing * and #, which must reach the tel URI
        // unchanged.
        IntentHelper.dialPhone(screen, "*100#");
        assertEquals("*100#", shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart());
        Intent mail = tap(R.id.emailLayout);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hello@example.com", mail.getDataString());
        assertEquals("https://www.example.com", tap(R.id.websiteLayout).getDataString());
        // Coordinates win over the address text; the pin carries the screen title.
        assertEquals("geo:40.7128,-74.0060?q=40.7128%2C-74.0060(Mivorio%20Studio)", tap(R.id.addressLayout).getDataString());
    }

    @Test
    public void addContactPacksThreePhonesWithTheirTypes() {
        // clickMenuItem returns true only if the options menu has the item and handles it.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.add_contact));
        Intent insert = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        // The extras use the string values of the ContactsContract insert keys, such as "company",
        // "phone" and "postal".
        assertEquals("Contact Us", insert.getStringExtra("company"));
        assertEquals("+1 555 0100", insert.getStringExtra("phone"));
        // The types are CommonDataKinds.Phone constants: 3 is TYPE_WORK, 2 is TYPE_MOBILE and 1 is
        // TYPE_HOME. This matches the Mobile label on the second row.
        assertEquals(3, insert.getIntExtra("phone_type", -1));
        assertEquals(2, insert.getIntExtra("secondary_phone_type", -1));
        // The fourth number is left out: the intent holds three.
        assertEquals("+1 555 0102", insert.getStringExtra("tertiary_phone"));
        assertEquals(1, insert.getIntExtra("tertiary_phone_type", -1));
        assertEquals("hello@example.com", insert.getStringExtra("email"));
        assertEquals("1 Main Street\nSpringfield", insert.getStringExtra("postal").trim());
    }

    @Test
    public void withNoAppToTakeATapAToastTellsWhy() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. That makes each handler fall back to its toast.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.findViewById(R.id.phone1Layout).performClick();
        assertEquals(screen.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.websiteLayout).performClick();
        assertEquals(screen.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.add_contact);
        assertEquals(screen.getString(R.string.contacts_app_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upOpensTheLauncher() {
        // android.R.id.home is the Up button. It must launch Main000 and finish this screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(Main000.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Seen from this screen, the theme helper must report the "holo" theme as unreachable.
        assertFalse(new MivorioActivity.ThemeHelper().isReachable(screen, "holo"));
    }
}
