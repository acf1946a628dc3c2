package com.mivorio.dev795507.app1021670;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own wallpaper screen, opened when no app takes the photo to set as wallpaper.
 */
public final class WallpaperFallback
{
    /**
     * Whether the ATTACH_DATA chooser is used even on releases where the photo could be set
     * directly.
     */
    private static final boolean CHOOSER_FORCED = false;

    private WallpaperFallback()
    {
    }

    public static boolean isChooserForced()
    {
        return CHOOSER_FORCED;
    }

    /**
     * Whether an app can show the wallpaper screen.
     */
    public static boolean isAvailable()
    {
        MivorioApplication app = MivorioApplication.getInstance();
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(app.getPackageManager()) != null;
    }

    public static void launch(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
