/*
 * Robolectric tests for Gallery214262_Content, the photo pager screen, started with an
 * index_position extra. They check the opening page with its text and decoded photo, Up to
 * Custompage950870, the captions item across pages and recreation, sharing and wallpaper copies
 * through the FileProvider, the storage permission flow, the wallpaper fallbacks and the photo's
 * context menu. Pages are reached through the activity's pagerAdapter and pager fields; intents,
 * dialogs and toasts are read from Robolectric shadows.
 */
package com.mivorio.dev795507.app1021670;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    /**
     * FileProvider keeps each authority's roots in a static map for the life of the process, while
     * Robolectric gives every test a files folder of its own: the map is cleared for each test.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception
    {
        // sCache is static, so it is read with a null target.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static Gallery214262_Content start(int index)
    {
        // index_position picks the page the pager opens on; without it the pager opens on page 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery214262_Content.class).putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery214262_Content.class, intent).setup().get();
    }

    private static View page(Gallery214262_Content gallery, int index)
    {
        // The page's fragment comes from the adapter, and its view exists only for pages the pager
        // has laid out, by default the current one and its neighbours.
        return ((PhotoViewerFragment) gallery.pagerAdapter.instantiateItem(gallery.pager, index)).getView();
    }

    @Test
    public void opensOnTheGivenPhotoWithItsTitleAndUp() throws Exception
    {
        assertEquals(0, Robolectric.buildActivity(Gallery214262_Content.class).setup().get().pager.getCurrentItem());
        Gallery214262_Content gallery = start(2);
        assertEquals("Birds", gallery.getTitle().toString());
        assertEquals(2, gallery.pager.getCurrentItem());

        View page = page(gallery, 2);
        assertEquals("Goldfinch", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A goldfinch on a thistle.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());

        ImageView photo = page.findViewById(R.id.photo);
        // Glide decodes off the main thread and posts the result, so the loop idles the main
        // looper and sleeps, up to 100 times of 20 ms, until the Glide drawable is set.
        for (int i = 0; i < 100 && !(photo.getDrawable() instanceof GlideBitmapDrawable); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        // GlideConfiguration's format; Glide's own default decodes a JPEG as RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());

        ActionBar bar = gallery.getSupportActionBar();
        // Up shows because the gallery names a parent; the home click starts Custompage950870 and
        // finishes the gallery, as MivorioActivity does.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Custompage950870.class.getName(), up.getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    private static int captionVisibility(Gallery214262_Content gallery, int index)
    {
        // Running the clock for a second lets a caption fade finish, so the end action that sets
        // GONE has run before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return page(gallery, index).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsOnEveryPageAndSurvivesRecreation()
    {
        ActivityController<Gallery214262_Content> controller = Robolectric.buildActivity(Gallery214262_Content.class).setup();
        Gallery214262_Content gallery = controller.get();
        assertEquals(View.VISIBLE, captionVisibility(gallery, 0));

        // One click hides the captions on the current page and its neighbour, and page 2, laid out
        // after the click, also starts hidden.
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.captions));
        assertEquals(View.GONE, captionVisibility(gallery, 0));
        assertEquals(View.GONE, captionVisibility(gallery, 1));
        gallery.pager.setCurrentItem(2, false);
        assertEquals(View.GONE, captionVisibility(gallery, 2));

        // Recreation keeps both the current page and the hidden setting; the second click then
        // shows the captions again on pages 1 and 2.
        controller.recreate();
        gallery = controller.get();
        assertEquals(2, gallery.pager.getCurrentItem());
        assertEquals(View.GONE, captionVisibility(gallery, 2));

        assertTrue(shadowOf(gallery).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, captionVisibility(gallery, 2));
        assertEquals(View.VISIBLE, captionVisibility(gallery, 1));
    }

    private static byte[] read(java.io.InputStream in) throws Exception
    {
        // try-with-resources closes the stream even when reading fails.
        try (java.io.InputStream stream = in)
        {
            return stream.readAllBytes();
        }
    }

    @Test
    public void shareOffersThePhotoThroughTheFileProvider() throws Exception
    {
        Gallery214262_Content gallery = start(1);
        // Page 1 is the cardinal photo; its share intent's stream must be a content URI of the
        // provider authority whose bytes equal the asset's.
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev795507.app1021670.provider", uri.getAuthority());

        byte[] photo = read(gallery.getAssets().open("Gallery214262/gallery_1021670_795507_214262/cardinal.jpg"));
        assertArrayEquals(photo, read(gallery.getContentResolver().openInputStream(uri)));
    }

    /**
     * Folder under the public Pictures directory where wallpaper copies are written.
     */
    private static final String WALLPAPER_FOLDER = "Beautiful Bird Wallpaper";

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersIt() throws Exception
    {
        Gallery214262_Content gallery = start(0);
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
        // Storage is not granted yet, so the click requests it with request code 2, which
        // Robolectric records as a REQUEST_PERMISSIONS start.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, page 0's photo is copied as wallpaper.jpg and offered in an ATTACH_DATA
        // chooser whose data reads back as the blue jay asset.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), WALLPAPER_FOLDER);
        assertTrue(new File(folder, "wallpaper.jpg").isFile());
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        byte[] photo = read(gallery.getAssets().open("Gallery214262/gallery_1021670_795507_214262/blue_jay.jpg"));
        assertArrayEquals(photo, read(gallery.getContentResolver().openInputStream(attach.getData())));

        // A second copy does not overwrite the first; it is written as wallpaper1.jpg.
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
        assertTrue(new File(folder, "wallpaper1.jpg").isFile());
    }

    @Test
    public void setAsWallpaperExplainsTheStoragePermissionWhenDue()
    {
        Gallery214262_Content gallery = start(0);
        // When a rationale is due, the click shows an OK/Cancel dialog first and asks for the
        // permission only after OK.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAnAppForThePhotoTheWallpaperIsSetOrTheFallbackOpens()
    {
        // Storage is granted and no app takes ATTACH_DATA, so the photo is set through
        // WallpaperManager directly, and the WALLPAPER_CHANGED broadcast makes the screen toast
        // its success.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery214262_Content gallery = start(0);
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());

        // Once an app handles SET_WALLPAPER, the click starts that wallpaper screen.
        ComponentName picker = new ComponentName("org.example.wallpaper", "org.example.wallpaper.Picker");
        IntentFilter setsWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setsWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, setsWallpaper);
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());

        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        // Building and destroying another gallery leaves the number of WALLPAPER_CHANGED receivers
        // unchanged, so each gallery unregisters its receiver on destroy.
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(changed).size();
        Robolectric.buildActivity(Gallery214262_Content.class).setup().destroy();
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(changed).size());
    }

    @Test
    public void longPressOnAPhotoOpensItsContextMenu()
    {
        Gallery214262_Content gallery = start(1);
        // The long press opens a menu titled Photo with two items; clicking position 1, Share,
        // starts the same chooser as the share item.
        assertTrue(page(gallery, 1).findViewById(R.id.photo).performLongClick());
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListView items = menu.getListView();
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", items.getItemAtPosition(0).toString());
        assertEquals("Share", items.getItemAtPosition(1).toString());

        items.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }
}
