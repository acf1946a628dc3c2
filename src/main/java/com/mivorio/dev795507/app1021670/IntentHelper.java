package com.mivorio.dev795507.app1021670;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class IntentHelper
{
    public static final String EXTRA_NAVIGATION_PAGE = "com.mivorio.dev795507.app1021670.NAVIGATION_PAGE";

    private IntentHelper()
    {
    }

    /**
     * Opens the screen that an app link names: the host is the screen's class name and the path,
     * such as /index.html, the page it shows. Returns false when the app has no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri)
    {
        String host = uri.getHost();
        if (host == null || host.equals(""))
        {
            return false;
        }

        ComponentName screen = new ComponentName(activity, activity.getPackageName() + "." + host);
        try
        {
            activity.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException ex)
        {
            return false;
        }

        Intent intent = new Intent().setComponent(screen);

        String page = uri.getPath();
        if (page != null && !page.equals(""))
        {
            intent.putExtra(EXTRA_NAVIGATION_PAGE, page);
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * sms and smsto links go to a message app; any other link is viewed.
     */
    public static Intent createIntent(Uri uri, String scheme)
    {
        if ("sms".equals(scheme) || "smsto".equals(scheme))
        {
            return new Intent(Intent.ACTION_SENDTO, uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Throws ActivityNotFoundException when no app views the URL.
     */
    public static void openUrl(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
