package com.mivorio.dev795507.app1021670;

import android.net.Uri;

public final class UriHelper
{
    /**
     * The scheme of links that open the app's own screens, such as mivorio://Gallery214262_Content.
     */
    public static final String APP_LINK_SCHEME = "mivorio";

    private UriHelper()
    {
    }

    public static boolean isAppLink(Uri uri)
    {
        return APP_LINK_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * http and https links, and file links for the page's own asset pages, load in the WebView.
     */
    public static boolean isWebLink(Uri uri)
    {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
    }

    /**
     * A tel URI in the form the dialer takes: the number decoded from the page's link and encoded
     * again.
     */
    public static Uri toDialUri(Uri uri)
    {
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }

    public static String toDisplayString(Uri uri)
    {
        return Uri.decode(uri.toString());
    }

    /**
     * Drops the http or https prefix of a web link's display string.
     */
    public static String formatDisplayString(String displayString)
    {
        return displayString.replaceFirst("^(?i)https?://", "");
    }
}
