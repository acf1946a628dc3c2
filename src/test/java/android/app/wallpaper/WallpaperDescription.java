package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16 in its methods, so
 * that without it no WallpaperManager call works on SDK 35. It only has to exist.
 */
public final class WallpaperDescription
{
}
