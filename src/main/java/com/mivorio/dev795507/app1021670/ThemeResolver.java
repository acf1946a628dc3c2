package com.mivorio.dev795507.app1021670;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeResolver
{
    private ThemeResolver()
    {
    }

    /**
     * The theme resource in force: the activity's own theme, else the application's.
     */
    public static int resolveTheme(Context context)
    {
        if (context instanceof Activity)
        {
            try
            {
                return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException ex)
            {
                // Falls back to the application's theme
            }
        }
        return context.getApplicationInfo().theme;
    }
}
