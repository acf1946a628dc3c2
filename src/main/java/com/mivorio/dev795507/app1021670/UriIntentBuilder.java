package com.mivorio.dev795507.app1021670;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public final class UriIntentBuilder
{
    private UriIntentBuilder()
    {
    }

    /**
     * The URI that an intent carries for a page's link: the link with its scheme in lower case.
     * The number that the callers pass is kept as they wrote it and not read.
     */
    public static Uri convert(Uri uri, int code)
    {
        return uri.normalizeScheme();
    }

    /**
     * For schemes the page's routing does not know: an intent: link gives the data URI of the
     * intent it describes, any other link is handed on as it is.
     */
    public static Uri toExternalUri(Uri uri) throws URISyntaxException
    {
        if ("intent".equalsIgnoreCase(uri.getScheme()))
        {
            return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
        }
        return uri;
    }
}
