package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Stand-in for the support library's PreferenceManager (not the real library): inflates a
 * preference XML and hands out the framework's default SharedPreferences.
 */
public class PreferenceManager {

    /** The screen shown. */
    public PreferenceScreen mPreferenceScreen;

    /** The default SharedPreferences, where the preferences keep their values. */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Inflates the preference XML into the given screen, or a new one when none is given. */
    public PreferenceScreen inflateFromResource(Context context, int xmlId, PreferenceScreen root) {
        PreferenceScreen screen = root != null ? root : new PreferenceScreen();
        XmlResourceParser parser = context.getResources().getXml(xmlId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("ListPreference".equals(parser.getName())) {
                    screen.items.add(new ListPreference(context, attrs));
                } else if ("Preference".equals(parser.getName())) {
                    screen.items.add(new Preference(context, attrs));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad preference XML", e);
        } finally {
            parser.close();
        }
        return screen;
    }
}
