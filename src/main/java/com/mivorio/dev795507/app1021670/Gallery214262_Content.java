/*
 * Shows the bundled asset photos as swipeable pages and lets the user toggle captions, share the
 * current photo, or set it as wallpaper. The pager adapter builds one PhotoViewerFragment per
 * entry of the photo_files array, taking titles and captions from parallel arrays. It keeps weak
 * references to those fragments so a caption toggle reaches every page still alive. A wallpaper
 * request first needs storage permission. On old platforms it then streams the asset into
 * WallpaperManager; otherwise it copies the file to the public Pictures folder, finds or creates
 * its MediaStore row, and offers an ATTACH_DATA chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev795507.app1021670;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery214262_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Assigned in onCreate; every page, menu and permission handler dereferences it, so none of
     * them may run before onCreate.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int pendingIndex = -1;

    /**
     * When true, onCreate opens the page named by the launching intent's "index_position" extra.
     */
    private boolean restoreIndexFromExtras = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu item, the wallpaper
     * context item and setWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;

    /**
     * Caption state for a fresh launch; when false, onCreateOptionsMenu also removes the captions
     * toggle.
     */
    private boolean captionsDefault = true;
    /**
     * Held as a single instance so that onDestroy unregisters the same object onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or after the success
     * toast, so only wallpaper changes started here produce a toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption state; it is handed to each fragment the adapter builds and is saved under
     * "CaptionState".
     */
    private boolean captionsVisible = captionsDefault;
    private static MivorioActivity.StyleMatcher styleMatcher = new MivorioActivity.StyleMatcher();
    /**
     * Created in onCreate and passed into every fragment the adapter creates.
     */
    private AdSession adSession = null;



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one entering from the right at position + 1
        // can both be on screen, so both get the current caption state without animation.
        updateFragmentAt(position, captionsVisible, false);
        updateFragmentAt(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(final int position) {
        pager.activeView = null;
        updateFragmentAt(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Out-of-range indices are ignored, for example position + 1 on the last page. instantiateItem
     * returns the fragment the adapter already holds for that position, or builds one through
     * getItem, and in doing so refreshes the weak cache.
     */
    private void updateFragmentAt(int index, boolean captionsVisible, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment pf = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (pf != null) {
                pf.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }

    /**
     * Always set to 2 before a request; it has to match the literal case 2 in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Starts the wallpaper flow once WRITE_EXTERNAL_STORAGE is held. Otherwise it shows an
     * explanation dialog first when the platform asks for one, or requests the permission
     * directly. A grant arrives asynchronously in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Both dialog buttons share this listener; only OK requests the permission, and
                // Cancel ends the flow without setting anything.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery214262_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.file_save_permission_request))
                    .setPositiveButton(android.R.string.ok, onClickListener)
                    .setNegativeButton(android.R.string.cancel, onClickListener)
                    .create()
                    .show();

            } else {

                // permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            // Permission is already held, so the page shown right now is used at once.
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the result arrives, which differs from the one at
                    // request time if the user swiped in between.
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                // Request codes other than 2 are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Uri copyImageToPictures(int curIndex, boolean forWallpaper) {
        String assetString = getPhotoAssetPath(curIndex);
        Uri fileUri = null;
        File file = null;
        if (assetString != "") {
            Uri assetUri = Uri.parse(assetString);
            if (assetUri != null) {
                // For an asset path ending in owl.jpg this yields "owl.jpg" and the extension
                // ".jpg".
                String imageFileName = assetUri.getLastPathSegment();
                String extension = imageFileName.substring(imageFileName.lastIndexOf("."));
                String prefix = imageFileName;
                // Wallpaper copies keep the source extension but use the prefix "wallpaper", so
                // repeated saves become wallpaper.jpg, wallpaper1.jpg and so on.
                if (forWallpaper) {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        prefix = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = imageFileName.substring(imageFileName.lastIndexOf("."));
                        prefix = "wallpaper";
                    }
                } else {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        prefix = "image";
                        extension = ".jpg";
                    }
                }

                File storageDir;
                // From FROYO on, the platform's public Pictures directory is used; older builds
                // assemble the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Beautiful Bird Wallpaper");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beautiful Bird Wallpaper");
                }

                // Creates the folder and any missing parents on first use.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }

                String uriStr = storageDir.getAbsolutePath();
                if (uriStr != null) {
                    uriStr = uniqueFileUri(uriStr, prefix, extension);
                }
                if (uriStr != null) {
                    fileUri = Uri.parse(uriStr);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(assetString), file);
                        // Asks the media scanner to index the new file; setWallpaper later looks
                        // for the row by path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fileUri;
    }

    private static String uniqueFileUri(String storageDir, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(storageDir, fileName);

        int counter = 0;
        while (file.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            file = new File(storageDir, fileName);
        }

        return "file://" + storageDir + File.separator + fileName;
    }

    /**
     * Streams the descriptor's bytes into file in 8 KB chunks. Each stream that was opened is
     * closed in the finally block. Any IOException is printed and rethrown to the caller.
     */
    private static void copyAsset (AssetFileDescriptor afd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int len;
            // read returns -1 at end of stream, so the final partial chunk is written with its
            // real length.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
		}
	}

	/**
	 * Copies the asset into internal storage under a millisecond timestamp name, such as
	 * 1700000000000.jpg, so that FileProvider can serve it. The authority must be the package name
	 * plus ".provider". Any failure returns null.
	 */
	private Intent buildShareIntent(int curIndex) {
	    Intent result = null;
        if (shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            String assetString = getPhotoAssetPath(curIndex);

            if (assetString != "") {
                // The extension is taken from the last dot of the whole asset path, so
                // ".../owl.jpg" gives ".jpg", which is then prefixed with the current time.
                String imageFileName = assetString.substring(assetString.lastIndexOf("."));
                imageFileName = (System.currentTimeMillis()) + imageFileName;

                // The copy lives in app-private internal storage, which the receiving app can
                // reach only through the granted content Uri.
                File file = new File(getFilesDir(), imageFileName);

                // Both streams are closed when the block exits, whether it finishes or throws.
                try (InputStream is = getAssets().open(assetString);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];

                    int read;
                    while ((read = is.read(buffer, 0, 1024)) > 0) {
                        fos.write(buffer, 0, read);
                    }

                    // Lets the chosen app read the content Uri without holding any storage
                    // permission.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    result = share;
                } catch (Exception e) {
                    result = null;
                }

            }
        }

		return result;
	}

	/**
	 * Wraps the share intent in the system chooser titled share_using. It returns null when
	 * sharing is disabled or the intent could not be built, and callers then skip startActivity.
	 */
	private Intent createShareChooser(int curIndex) {
	    Intent result = null;
        if (shareEnabled) {
            Intent share = buildShareIntent(curIndex);
            if (share != null) {
                result = Intent.createChooser(share, getString(R.string.share_using));
            }
        }
		return result;
	}

	/**
	 * Maps a pager position to an asset path under the gallery folder. For example, position 0
	 * with the entry "a.jpg" gives "Gallery214262/gallery_1021670_795507_214262/a.jpg". It returns
	 * "" for a position outside the array or an empty entry, which callers treat as no photo.
	 */
	private String getPhotoAssetPath(int position) {
		String assetString = "";

        // This is the same array whose length the adapter reports as its page count, so positions
        // line up with pages.
        String[] filePaths = this.getResources().getStringArray(R.array.Gallery214262_photo_files);

		if ((position >= 0) && (position < filePaths.length) && (filePaths[position] != "")) {
			assetString = "Gallery214262" + "/" + "gallery_1021670_795507_214262" + "/" + filePaths[position];
		}

		return assetString;
	}

	private void setWallpaper(int curIndex) {
	    if (wallpaperEnabled) {
	        // Before GINGERBREAD, unless WallpaperFallback forces the chooser, the asset bytes are
	        // written straight into WallpaperManager.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
                String assetString = getPhotoAssetPath(curIndex);
                if (assetString != "") {
                    try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows finds the flag and shows the success toast.
                        wallpaperPending = true;
                        InputStream is = this.getResources().getAssets().open(assetString);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                        is.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            } else if (wallpaperEnabled) {
                // Every other case goes through a copy on shared storage and an app chooser.
                String assetString = getPhotoAssetPath(curIndex);

                // Copy the image to the pictures folder and let the user pick an app through ATTACH_DATA.
                if (assetString != "") {
                    // wallpaperEnabled is true on this path, so the copy is named wallpaper,
                    // wallpaper1 and so on.
                    Uri imgUri = copyImageToPictures(curIndex, wallpaperEnabled);
                    File file = new File(imgUri.getPath());
                    String filePath = file.getAbsolutePath();

                    // Looks for the MediaStore row whose DATA column equals the copy's absolute
                    // path. The scan request was only broadcast, so the row may not exist yet,
                    // which is why the insert below can follow.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID},
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{filePath}, null);

                    Uri resultUri = null;
                    if (c != null && c.moveToFirst()) {
                        // Builds a content Uri such as EXTERNAL_CONTENT_URI/42 from the row id.
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        // From Android 10 on, MediaStore refuses a row's path: the row is made by
                        // name and folder, and the copy is written into it.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            values.put(MediaStore.Images.Media.DATA, filePath);
                        } else {
                            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                            // The folder is given relative to the shared storage root, for example
                            // Pictures followed by the copy's folder name.
                            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + file.getParentFile().getName());
                        }
                        resultUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // On Android 10 and later the inserted row starts empty, so the copy's
                        // bytes are streamed into it. A write failure sets resultUri to null, and
                        // no chooser is shown.
                        if (resultUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            try (OutputStream out = getContentResolver().openOutputStream(resultUri)) {
                                java.nio.file.Files.copy(file.toPath(), out);
                            } catch (IOException e) {
                                e.printStackTrace();
                                resultUri = null;
                            }
                        }
                    }
                    // The cursor is closed after both the lookup and the insert path have used it.
                    if (c != null) {
                        c.close();
                    }

                    if (resultUri != null) {
                        // ATTACH_DATA lets the user pick which app applies the image. The
                        // "mimeType" extra repeats the type for apps that read it from there.
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(resultUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // Grants the chosen app access to the MediaStore Uri.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent newIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(newIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                            } else {
                                try {
                                    if (assetString != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream is = this.getResources().getAssets().open(assetString);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            wm.setStream(is);
                                            is.close();
                                        } catch (IOException ioex) {
                                            wallpaperPending = false;
                                            Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
	}

	/**
	 * Runs for every wallpaper change in the system. It shows a toast only while wallpaperPending
	 * is set, so a wallpaper applied by an app picked from the chooser produces no toast here.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperPending = false;
			}	
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// The inflated menu is trimmed: the captions toggle is removed when captionsDefault is
		// false, and the wallpaper item when wallpaper is disabled.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code under R.id.share, so onOptionsItemSelected handles
            // it like an inflated item.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Take appropriate action for each action item click
        switch(item.getItemId()) {
            case R.id.set_as_wallpaper:
                // set as wallpaper selected
                checkStoragePermission();
                return true;
            case R.id.captions:
                // The visible page animates its caption change while other live pages switch
                // instantly. Pages with no live fragment pick up captionsVisible when getItem
                // builds them later.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                updateFragmentAt(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // The cache only yields fragments that were instantiated and not yet destroyed
                    // or collected.
                    WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && pvf != null) {
                        pvf.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Group ids carry the action: 1 is wallpaper and 3 is share. Every item id is 0, so
		// onContextItemSelected switches on the group.
		menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
	}

	@Override 
	public boolean onContextItemSelected(MenuItem item) {
		
		int currentIndex = pager.getCurrentItem();
		// Guards against a pager that reports no current page.
		if (currentIndex == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
		    case 1: {
                if (wallpaperEnabled) {
                    checkStoragePermission();
                }
                return true;
            }
            // Group 2 is consumed without doing anything.
            case 2: {
                return true;
            }
		    case 3: {
		        if  (shareEnabled) {
                    Intent share = createShareChooser(currentIndex);
                    if (share != null) {
                        startActivity(share);
                    }
                }
                return true;
            }
		    default: {
                return super.onContextItemSelected(item);
            }
        }
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);

	}

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Falls back to true when the bundle lacks the key.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);  
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	/**
	 * Caption state is restored before the adapter exists, so the first fragments are built with
	 * it. The adapter is attached before setCurrentItem, so an "index_position" extra of 3 opens
	 * the fourth photo without a scroll animation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery214262_activity_title);

		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}

        adSession = AdSession.create(this);

		// Watch for wallpaper changes so a confirmation can be shown.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current screen, so a density of 2.0 gives a 32 px gap
		// between pages.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter); 
		pager.setOnPageChangeListener(this);
		if (restoreIndexFromExtras) {
	    	Intent intent = getIntent();
	    	Bundle bundle = intent.getExtras();
	    	int pos = -1;
	    	if (bundle != null) {
	    		// Defaults to -1 when the extra is missing, which keeps the pager on its first
	    		// page.
	    		pos = bundle.getInt("index_position", -1);
	    	}
	    	if (pos != -1) {
				pager.setCurrentItem(pos, false);
	    	}
	    }

        // onDelayedAdLoad repeats this same load into the same layout.
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery214262_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when StyleMatcher reports that this activity matches
        // "material".
        return styleMatcher.matches(this, "material");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Maps both unpinned detail styles to their pinned counterparts, so UnpinnedNoImage becomes
     * PinnedNoImage; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	/**
	 * getItem indexes the titles and captions arrays at the same position as files, so both must
	 * be at least as long as files, which alone sets the page count.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps each position to its live fragment. Weak references keep the map from holding
		 * fragments alive after the pager lets them go.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The reference is cleared but its key stays, so later lookups get a reference whose
			// get returns null.
			WeakReference<Fragment> reference = fragmentCache.get(position);
			if (reference != null) {
				reference.clear();
			}
		}

		@Override
		public int getCount() {
			return Gallery214262_Content.this.getResources().getStringArray(R.array.Gallery214262_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
		    Fragment result = null;
			final Resources res = Gallery214262_Content.this.getResources();
			if (res != null) {
				final String[] files = res.getStringArray(R.array.Gallery214262_photo_files);
				final String[] titles = res.getStringArray(R.array.Gallery214262_photo_titles);
				final String[] captions = res.getStringArray(R.array.Gallery214262_photo_captions);

				if (files != null && titles != null && captions != null) {
					// Each new fragment starts with the caption state current when it is built.
					result = PhotoViewerFragment.newInstance("Gallery214262" + "/" + "gallery_1021670_795507_214262" + "/" + files[position], titles[position], captions[position], captionsVisible, adSession);
				}
			}
			return result;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment viewFragment = (PhotoViewerFragment) obj;
				WeakReference<Fragment> reference = fragmentCache.get(position);
				if (reference != null) { 
					// Any older reference for this position is cleared before it is replaced with
					// the fragment now returned.
					reference.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(viewFragment));
			}
			return obj;
		}
	}
}
