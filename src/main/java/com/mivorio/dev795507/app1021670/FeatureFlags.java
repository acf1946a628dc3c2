package com.mivorio.dev795507.app1021670;

/**
 * The app's build settings for the features that can be turned off.
 */
public final class FeatureFlags
{
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags()
    {
    }

    public static boolean isWallpaperDisabled()
    {
        return WALLPAPER_DISABLED;
    }
}
