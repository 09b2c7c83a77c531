/*
 * Shows a contact screen built entirely from string resources: up to four labelled phone numbers,
 * an email address, a website, a postal address and a free-text description. Each row appears only
 * when its string is non-empty. onCreate reads every string once and turns them into presence
 * flags. Those flags decide which rows, icons and separators become visible, and each visible row
 * is wired to a dial, email, browser or map action through IntentHelper. The options menu re-reads
 * the same resources to fill a contacts insert intent, using toPhoneTypeCode and the two key
 * helpers to turn up to three phone labels into typed phone extras. onToolbarSwatchReady tints the
 * row icons once a toolbar color arrives.
 */
package com.mivorio.dev535138.app795803;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Contact31652 extends MivorioActivity {
    /**
     * Static, so every instance of this screen shares one checker; isParentReachable asks it
     * whether the current theme matches "material".
     */
    private static ThemeChecker materialChecker = new ThemeChecker();
    private MenuItem addContactItem;
    /**
     * -1 marks the color as not yet resolved; onCreate fills it from ThemeUtils only while it
     * still holds -1, so a value already set is kept.
     */
    int toolbarColor = -1;
    private int bodyTextColor = -1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Contact31652_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Contact";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a string array resource rather than code, so changing
        // the navigation parent needs only a resource edit.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation to the parent is offered only when the "material" theme check passes; any
        // other answer hides the way up.
        return materialChecker.matches(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.toolbarColor == -1) {
            this.toolbarColor = ThemeUtils.getToolbarColor(this);
        }
        setToolbarTitle(R.string.Contact31652_activity_title);
        // The title view keeps its layout default unless this string is non-empty; the same string
        // later names the map pin when the address row is tapped.
        String title = getString(R.string.Contact31652_title);
        if (!title.equals("")) {
            TextView titleView = findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        // Each flag records whether its resource string is non-empty. An empty string is treated
        // as "field absent", and the flags are later combined to decide rows, icons and separators
        // together.
        boolean hasPhone1 = false;
        boolean hasPhone2 = false;
        boolean hasPhone3 = false;
        boolean hasPhone4 = false;
        boolean hasEmail = false;
        boolean hasWebsite = false;
        boolean hasAddress = false;
        boolean hasDescription = false;
        final String phone1 = getString(R.string.Contact31652_phone1);
        if (!phone1.equals("")) {
            hasPhone1 = true;
        }
        final String phone2 = getString(R.string.Contact31652_phone2);
        if (!phone2.equals("")) {
            hasPhone2 = true;
        }
        final String phone3 = getString(R.string.Contact31652_phone3);
        if (!phone3.equals("")) {
            hasPhone3 = true;
        }
        final String phone4 = getString(R.string.Contact31652_phone4);
        if (!phone4.equals("")) {
            hasPhone4 = true;
        }
        final String email = getString(R.string.Contact31652_email);
        if (!email.equals("")) {
            hasEmail = true;
        }
        final String websiteUrl = getString(R.string.Contact31652_website_url);
        if (!websiteUrl.equals("")) {
            hasWebsite = true;
        }
        final String addressText = getString(R.string.Contact31652_address_text);
        if (!addressText.equals("")) {
            hasAddress = true;
        }
        final String description = getString(R.string.Contact31652_description);
        if (!description.equals("")) {
            hasDescription = true;
        }
        if (hasPhone1) {
            RelativeLayout phone1Layout = findViewById(R.id.phone1Layout);
            TextView phone1View = findViewById(R.id.phone1);
            TextView phone1LabelView = findViewById(R.id.phone1Label);
            findViewById(R.id.phone1Icon);
            // If the row container is missing from the layout, the whole phone row is skipped,
            // including its text, label and click handler, even when the inner views exist.
            if (phone1Layout != null) {
                // Rows are shown only for fields that are present.
                phone1Layout.setVisibility(View.VISIBLE);
                if (phone1View != null) {
                    phone1View.setText(phone1);
                }
                String label1 = getString(R.string.Contact31652_phone1_label);
                if (phone1LabelView != null) {
                    phone1LabelView.setText(label1);
                }
                // The number is captured as a final local, so a tap dials the value read during
                // onCreate rather than doing a fresh resource lookup.
                phone1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.dialPhone(Contact31652.this, phone1);
                    }
                });
            }
        }
        if (hasPhone2) {
            RelativeLayout phone2Layout = findViewById(R.id.phone2Layout);
            TextView phone2View = findViewById(R.id.phone2);
            TextView phone2LabelView = findViewById(R.id.phone2Label);
            ImageView phone2Icon = findViewById(R.id.phone2Icon);
            if (phone2Layout != null) {
                phone2Layout.setVisibility(View.VISIBLE);
                if (phone2View != null) {
                    phone2View.setText(phone2);
                }
                String label2 = getString(R.string.Contact31652_phone2_label);
                if (phone2LabelView != null) {
                    phone2LabelView.setText(label2);
                }
                // The icon shows only on the topmost present phone row, so here it appears only
                // when phone1 is absent.
                if (!(phone2Icon == null || hasPhone1)) {
                    phone2Icon.setVisibility(View.VISIBLE);
                }
                phone2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.dialPhone(Contact31652.this, phone2);
                    }
                });
            }
        }
        if (hasPhone3) {
            RelativeLayout phone3Layout = findViewById(R.id.phone3Layout);
            TextView phone3View = findViewById(R.id.phone3);
            TextView phone3LabelView = findViewById(R.id.phone3Label);
            ImageView phone3Icon = findViewById(R.id.phone3Icon);
            if (phone3Layout != null) {
                phone3Layout.setVisibility(View.VISIBLE);
                if (phone3View != null) {
                    phone3View.setText(phone3);
                }
                String label3 = getString(R.string.Contact31652_phone3_label);
                if (phone3LabelView != null) {
                    phone3LabelView.setText(label3);
                }
                // Same rule as for phone2: the icon is visible only when neither phone1 nor phone2
                // is present.
                if (!(phone3Icon == null || hasPhone1 || hasPhone2)) {
                    phone3Icon.setVisibility(View.VISIBLE);
                }
                phone3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.dialPhone(Contact31652.this, phone3);
                    }
                });
            }
        }
        if (hasPhone4) {
            RelativeLayout phone4Layout = findViewById(R.id.phone4Layout);
            TextView phone4View = findViewById(R.id.phone4);
            TextView phone4LabelView = findViewById(R.id.phone4Label);
            ImageView phone4Icon = findViewById(R.id.phone4Icon);
            if (phone4Layout != null) {
                phone4Layout.setVisibility(View.VISIBLE);
                if (phone4View != null) {
                    phone4View.setText(phone4);
                }
                String label4 = getString(R.string.Contact31652_phone4_label);
                if (phone4LabelView != null) {
                    phone4LabelView.setText(label4);
                }
                // Example: with phones 2 and 4 set, phone2 gets the icon (hasPhone1 is false) and
                // phone4 does not, because hasPhone2 is true at this check.
                if (!(phone4Icon == null || hasPhone1 || hasPhone2 || hasPhone3)) {
                    phone4Icon.setVisibility(View.VISIBLE);
                }
                phone4Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.dialPhone(Contact31652.this, phone4);
                    }
                });
            }
        }
        // The separator sits between the phone group and the email/website/address group, so it
        // appears only when both groups have at least one entry; a description alone does not
        // trigger it.
        if ((hasPhone1 || hasPhone2 || hasPhone3 || hasPhone4) && (hasEmail || hasWebsite || hasAddress)) {
            View phoneSeparator = findViewById(R.id.phoneSeparator);
            if (phoneSeparator != null) {
                phoneSeparator.setVisibility(View.VISIBLE);
            }
        }
        if (hasEmail) {
            RelativeLayout emailLayout = findViewById(R.id.emailLayout);
            TextView emailView = findViewById(R.id.email);
            findViewById(R.id.emailIcon);
            if (emailLayout != null) {
                emailLayout.setVisibility(View.VISIBLE);
                if (emailView != null) {
                    emailView.setText(email);
                }
                emailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.sendEmail(Contact31652.this, email, "", "");
                    }
                });
                // The email divider appears only when a row below it in the same group (website or
                // address) is shown, so the last row never has a trailing divider.
                if (hasWebsite || hasAddress) {
                    View emailSeparator = findViewById(R.id.emailSeparator);
                    if (emailSeparator != null) {
                        emailSeparator.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (hasWebsite) {
            RelativeLayout websiteLayout = findViewById(R.id.websiteLayout);
            TextView websiteView = findViewById(R.id.website);
            findViewById(R.id.websiteIcon);
            if (websiteLayout != null) {
                websiteLayout.setVisibility(View.VISIBLE);
                if (websiteView != null) {
                    websiteView.setText(websiteUrl);
                }
                websiteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing browser surfaces as ActivityNotFoundException; it is caught
                        // and shown as a short toast instead of propagating out of the click
                        // handler.
                        try {
                            IntentHelper.openUrl(Contact31652.this, websiteUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(Contact31652.this, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                if (hasAddress) {
                    View websiteSeparator = findViewById(R.id.websiteSeparator);
                    if (websiteSeparator != null) {
                        websiteSeparator.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (hasAddress) {
            RelativeLayout addressLayout = findViewById(R.id.addressLayout);
            TextView addressView = findViewById(R.id.addressText);
            findViewById(R.id.addressIcon);
            if (addressLayout != null) {
                addressLayout.setVisibility(View.VISIBLE);
                if (addressView != null) {
                    // The address is stored as HTML, so it is rendered with markup here and
                    // flattened to plain text via toString wherever it is handed to maps or
                    // contacts.
                    addressView.setText(Html.fromHtml(addressText));
                }
                // Read once during setup; an empty value means no coordinates are configured,
                // which sends taps to the address-search branch below.
                final String coordinates = getString(R.string.Contact31652_address_coordinates);
                addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The map label is the screen title when set, otherwise the plain-text
                        // address. Coordinates, when present, take priority over searching by
                        // address text. Example: with title and coordinates both empty, the
                        // stripped address serves as both the query and the label.
                        String labelToUse = title.equals("") ? Html.fromHtml(addressText).toString() : title;
                        if (coordinates.equals("")) {
                            IntentHelper.showMapAddress(Contact31652.this, Html.fromHtml(addressText).toString(), labelToUse);
                        } else {
                            IntentHelper.showMapCoordinates(Contact31652.this, coordinates, labelToUse);
                        }
                    }
                });
            }
        }
        if (hasDescription) {
            TextView descriptionView = findViewById(R.id.description);
            View descriptionSeparator = findViewById(R.id.descriptionSeparator);
            // The description divider needs at least one other row above it; with only a
            // description, the text shows without a divider.
            if ((hasPhone1 || hasPhone2 || hasPhone3 || hasPhone4 || hasEmail || hasWebsite || hasAddress) && descriptionSeparator != null) {
                descriptionSeparator.setVisibility(View.VISIBLE);
            }
            if (descriptionView != null) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(Html.fromHtml(description));
            }
        }
        // The ad container is looked up after all rows are set up and passed to AdHelper as found.
        AdHelper.showContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_us_options_menu, menu);
        this.addContactItem = menu.findItem(R.id.add_contact);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true, so the add_contact branch reports the event consumed whether or not the
        // contacts app launches; only other ids fall through to the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.add_contact:
                String tagPrefix = "";
                String tagPhoneType = "";
                // These literal extra keys ("name", "company", "phone", "secondary_phone",
                // "tertiary_phone", "email", "postal" and their type keys) are the ones
                // ContactsContract.Intents.Insert defines for prefilling a new contact.
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                String contactName = getString(R.string.Contact31652_activity_title);
                if (!contactName.equals("")) {
                    // The screen's activity title fills both the person name and the company
                    // field; an empty title leaves both unset.
                    intent.putExtra("name", contactName);
                    intent.putExtra("company", contactName);
                }
                int phoneCount = 0;
                String phone1 = getString(R.string.Contact31652_phone1);
                if (!phone1.equals("")) {
                    String phoneLabel1 = getString(R.string.Contact31652_phone1_label);
                    // The first present number always gets the "phone" key, because
                    // getPhoneExtraKey("") returns it; later numbers advance from whatever key was
                    // last used. Example: phone1 empty and phones 2, 3 and 4 set gives the keys
                    // "phone", "secondary_phone" and "tertiary_phone".
                    tagPrefix = getPhoneExtraKey("");
                    tagPhoneType = getPhoneTypeExtraKey("");
                    intent.putExtra(tagPrefix, phone1);
                    // A recognised label goes in as its integer type code; an unmatched label goes
                    // in as the label text itself under the same type key.
                    int typecode = toPhoneTypeCode(phoneLabel1);
                    if (typecode != Phone.TYPE_CUSTOM) {
                        intent.putExtra(tagPhoneType, typecode);
                    } else {
                        intent.putExtra(tagPhoneType, phoneLabel1);
                    }
                    phoneCount = 1;
                }
                String phone2 = getString(R.string.Contact31652_phone2);
                if (!phone2.equals("")) {
                    String phoneLabel2 = getString(R.string.Contact31652_phone2_label);
                    tagPrefix = getPhoneExtraKey(tagPrefix);
                    tagPhoneType = getPhoneTypeExtraKey(tagPhoneType);
                    intent.putExtra(tagPrefix, phone2);
                    int typecode2 = toPhoneTypeCode(phoneLabel2);
                    if (typecode2 != Phone.TYPE_CUSTOM) {
                        intent.putExtra(tagPhoneType, typecode2);
                    } else {
                        intent.putExtra(tagPhoneType, phoneLabel2);
                    }
                    phoneCount++;
                }
                String phone3 = getString(R.string.Contact31652_phone3);
                if (!phone3.equals("")) {
                    String phoneLabel3 = getString(R.string.Contact31652_phone3_label);
                    tagPrefix = getPhoneExtraKey(tagPrefix);
                    tagPhoneType = getPhoneTypeExtraKey(tagPhoneType);
                    intent.putExtra(tagPrefix, phone3);
                    int typecode3 = toPhoneTypeCode(phoneLabel3);
                    if (typecode3 != Phone.TYPE_CUSTOM) {
                        intent.putExtra(tagPhoneType, typecode3);
                    } else {
                        intent.putExtra(tagPhoneType, phoneLabel3);
                    }
                    phoneCount++;
                }
                // The contacts insert intent holds at most three phone numbers
                if (phoneCount < 3) {
                    String phone4 = getString(R.string.Contact31652_phone4);
                    if (!phone4.equals("")) {
                        String phoneLabel4 = getString(R.string.Contact31652_phone4_label);
                        tagPrefix = getPhoneExtraKey(tagPrefix);
                        tagPhoneType = getPhoneTypeExtraKey(tagPhoneType);
                        intent.putExtra(tagPrefix, phone4);
                        int typecode4 = toPhoneTypeCode(phoneLabel4);
                        if (typecode4 != Phone.TYPE_CUSTOM) {
                            intent.putExtra(tagPhoneType, typecode4);
                        } else {
                            intent.putExtra(tagPhoneType, phoneLabel4);
                        }
                    }
                }
                String email = getString(R.string.Contact31652_email);
                if (!email.equals("")) {
                    intent.putExtra("email", email);
                    // Email and postal address are both stored as work entries.
                    intent.putExtra("email_type", ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                }
                String addressText = getString(R.string.Contact31652_address_text);
                if (!addressText.equals("")) {
                    // The HTML address is flattened to plain text before it becomes the postal
                    // value.
                    intent.putExtra("postal", Html.fromHtml(addressText).toString());
                    intent.putExtra("postal_type", ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                }
                try {
                    startActivity(intent);
                    // Both the success path and the failure path break out here, so the
                    // add_contact case never falls through into default.
                    break;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.contacts_app_not_available, Toast.LENGTH_SHORT).show();
                    break;
                }
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    // Returns the phone extra key that follows the given one
    private static String getPhoneExtraKey(String prevKey) {
        // Keys step from phone to secondary_phone to tertiary_phone and then stay at
        // tertiary_phone. Any unrecognised input also yields tertiary_phone, so a fourth step
        // would reuse the third slot.
        if (prevKey.equals("")) {
            return "phone";
        }
        if (prevKey.equals("phone")) {
            return "secondary_phone";
        }
        if (prevKey.equals("secondary_phone")) {
            return "tertiary_phone";
        }
        if (prevKey.equals("tertiary_phone")) {
            return "tertiary_phone";
        }
        return "tertiary_phone";
    }

    // Returns the phone type extra key that follows the given one
    private static String getPhoneTypeExtraKey(String prevKey) {
        // Mirrors getPhoneExtraKey step for step, so each number and its type extra stay paired on
        // the same slot.
        if (prevKey.equals("")) {
            return "phone_type";
        }
        if (prevKey.equals("phone_type")) {
            return "secondary_phone_type";
        }
        if (prevKey.equals("secondary_phone_type")) {
            return "tertiary_phone_type";
        }
        if (prevKey.equals("tertiary_phone_type")) {
            return "tertiary_phone_type";
        }
        return "tertiary_phone_type";
    }

    // Maps a label to a contacts phone type; an empty label counts as work, an unknown one as custom
    private int toPhoneTypeCode(String phoneLabel) {
        // Labels are compared to localized resource strings with exact equals, so any difference
        // in case or spacing falls through to TYPE_CUSTOM. The fax label maps to the work fax
        // type.
        if (phoneLabel.equals(getString(R.string.contact_us_phone_label_work))) {
            return Phone.TYPE_WORK;
        }
        if (phoneLabel.equals(getString(R.string.contact_us_phone_label_home))) {
            return Phone.TYPE_HOME;
        }
        if (phoneLabel.equals(getString(R.string.contact_us_phone_label_mobile))) {
            return Phone.TYPE_MOBILE;
        }
        if (phoneLabel.equals(getString(R.string.contact_us_phone_label_fax))) {
            return Phone.TYPE_FAX_WORK;
        }
        // A number without any label is saved as a work phone rather than a custom one.
        if (phoneLabel.equals("")) {
            return Phone.TYPE_WORK;
        }
        return Phone.TYPE_CUSTOM;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onToolbarSwatchReady(int color, int bodyTextColor) {
        // A color of 0 is treated as no swatch, so the icons keep their default tint.
        if (color != 0) {
            ImageView phone1Icon = findViewById(R.id.phone1Icon);
            if (phone1Icon != null) {
                // SRC_IN keeps each icon's shape and alpha but replaces its colors with the
                // toolbar color, so all seven row icons match the toolbar.
                phone1Icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            ImageView phone2Icon = findViewById(R.id.phone2Icon);
            if (phone2Icon != null) {
                phone2Icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            ImageView phone3Icon = findViewById(R.id.phone3Icon);
            if (phone3Icon != null) {
                phone3Icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            ImageView phone4Icon = findViewById(R.id.phone4Icon);
            if (phone4Icon != null) {
                phone4Icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            ImageView emailIcon = findViewById(R.id.emailIcon);
            if (emailIcon != null) {
                emailIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            ImageView websiteIcon = findViewById(R.id.websiteIcon);
            if (websiteIcon != null) {
                websiteIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            ImageView addressIcon = findViewById(R.id.addressIcon);
            if (addressIcon != null) {
                addressIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    protected void setContentView() {
        // Supplies the layout whose ids (rows, icons, separators, ad container) the rest of the
        // class looks up. Row, icon and separator lookups are null-checked, so a layout lacking
        // one of them just leaves that part hidden or untinted.
        setContentView(R.layout.contact_us_main);
    }
}
