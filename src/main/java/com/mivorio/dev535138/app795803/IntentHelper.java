/*
 * Builds implicit and explicit intents for dialing, mail, maps, links and in-app screens, and
 * starts them through withTask. Most launchers go through start, which turns a missing handler app
 * into a short toast with the given message. openUrl instead lets ActivityNotFoundException reach
 * its caller, and showWebContent is the wrapper that catches it.
 */
package com.mivorio.dev535138.app795803;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class IntentHelper {

    /**
     * Extra carrying the URI path, for example /about, for the opened screen.
     */
    static final String NAVIGATION_PAGE = "com.mivorio.dev535138.app795803.NAVIGATION_PAGE";

    public static void dialPhone(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, UriUtils.normalizeTelUri(Uri.fromParts("tel", phone, null))),
                R.string.dialer_not_available);
    }

    public static void sendEmail(Context context, String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent, R.string.no_email_clients_configured);
    }

    /** Opens the URL in another app; ActivityNotFoundException reaches the caller. */
    public static void openUrl(Context context, String url) {
        context.startActivity(withTask(context, new Intent(Intent.ACTION_VIEW, UriIntents.toExternalUri(Uri.parse(url)))));
    }

    public static void showMapAddress(Context context, String address, String label) {
        // The address goes URL-encoded into the q parameter of a geo URI centred at 0,0.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))),
                R.string.no_app_found_to_open_map_location);
    }

    public static void showMapCoordinates(Context context, String coordinates, String label) {
        // Centres on the coordinates and repeats them in q with the label in parentheses, for
        // example geo:48.8,2.3?q= followed by the encoded 48.8,2.3(Home).
        start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + coordinates + "?q=" + Uri.encode(coordinates + "(" + label + ")"))),
                R.string.no_app_found_to_open_map_location);
    }

    public static void showWebContent(Context context, String content) {
        try {
            openUrl(context, content);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the app screen that a mivorio://Screen/page URI names, with the path as the page to
     * show; false when the app has no such screen.
     */
    public static boolean handleAppUri(Context context, Uri uri) {
        try {
            Class<?> screen = Class.forName(IntentHelper.class.getPackage().getName() + "." + uri.getHost());
            // Guards against launching a class that exists but is not an Activity.
            if (!Activity.class.isAssignableFrom(screen)) {
                return false;
            }
            Intent intent = new Intent(context, screen);
            // A bare / path, or no path at all, adds no extra.
            if (uri.getPath() != null && uri.getPath().length() > 1) {
                intent.putExtra(NAVIGATION_PAGE, uri.getPath());
            }
            context.startActivity(withTask(context, intent));
            return true;
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            return false;
        }
    }

    public static Intent createSmsIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    private static void start(Context context, Intent intent, int notAvailable) {
        try {
            context.startActivity(withTask(context, intent));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, notAvailable, Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent withTask(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
