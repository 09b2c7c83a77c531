package com.mivorio.dev535138.app795803;

import android.net.Uri;

public final class UriIntents {

    /** The URI to launch for a link; the int names the kind of link and changes nothing. */
    public static Uri prepare(Uri uri, int kind) {
        return uri;
    }

    /** The URI that a browser opens: one with no scheme is taken as http. */
    public static Uri toExternalUri(Uri uri) {
        return uri.getScheme() == null ? Uri.parse("http://" + uri) : uri;
    }
}
