package com.mivorio.dev535138.app795803;

import android.net.Uri;

public final class UriUtils {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    /** True for the app's own mivorio: URIs. */
    public static boolean isAppUri(Uri uri) {
        return "mivorio".equalsIgnoreCase(uri.getScheme());
    }

    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** Drops the asset folder's prefix from a local page's URL. */
    public static String formatDisplayUrl(String url) {
        return url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
    }

    /** A tel: URI with only the characters that dial: digits, +, *, #, pause and wait. */
    public static Uri normalizeTelUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        return Uri.fromParts("tel", number == null ? "" : number.replaceAll("[^0-9+*#,;]", ""), null);
    }

    public static boolean isLocalUri(Uri uri) {
        return "file".equalsIgnoreCase(uri.getScheme()) || "content".equalsIgnoreCase(uri.getScheme());
    }
}
