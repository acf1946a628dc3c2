/*
 * Robolectric tests check that the app's assets content provider, reached through the
 * application's ContentResolver, serves an asset's bytes, MIME type and OpenableColumns row, and
 * that it fails for a path naming no asset. A further test checks that DetachingRecyclerView
 * clears its adapter once it leaves the window. Each test builds its own resolver or activity and
 * shares only the photo constants and the read helper.
 */
package com.mivorio.dev795507.app1021670;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest
{
    private static final String PHOTO = "Gallery214262/gallery_1021670_795507_214262/cardinal.jpg";
    /**
     * The URI path after the authority is the same asset path as PHOTO, so the provider should
     * answer with the very asset that AssetManager opens directly.
     */
    private static final Uri PHOTO_URI = Uri.parse("content://com.mivorio.dev795507.app1021670.assets/" + PHOTO);

    /**
     * The descriptor is read to its end through its own stream, and try-with-resources closes that
     * stream even when an assertion later fails.
     */
    private static byte[] read(AssetFileDescriptor afd) throws Exception
    {
        try (InputStream in = afd.createInputStream())
        {
            return in.readAllBytes();
        }
    }

    @Test
    public void assetProviderServesTheAppsAssetsByContentUri() throws Exception
    {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        byte[] photo;
        // The expected bytes come from AssetManager itself, so every provider result is compared
        // against the packaged asset.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO))
        {
            photo = in.readAllBytes();
        }

        assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(PHOTO_URI, "r")));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(PHOTO_URI, "image/*", null)));
        assertEquals("image/jpeg", resolver.getType(PHOTO_URI));

        try (Cursor cursor = resolver.query(PHOTO_URI, null, null, null, null))
        {
            // The result of moveToFirst is not checked; the column reads below take for granted
            // that the cursor has one row.
            cursor.moveToFirst();
            assertEquals("cardinal.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            // DATA holds only the file name as asserted, not a path on disk.
            assertEquals("cardinal.jpg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void assetProviderFailsForAUriNamingNoAsset()
    {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri missing = Uri.parse("content://com.mivorio.dev795507.app1021670.assets/Gallery214262/missing.jpg");
        try
        {
            resolver.openAssetFileDescriptor(missing, "r");
            fail("opened a missing asset");
        } catch (FileNotFoundException ex)
        {
            // The message must carry the full URI that was asked for.
            assertEquals("Unable to open file " + missing, ex.getMessage());
        }

        try (Cursor cursor = resolver.query(missing, null, null, null, null))
        {
            // A query on a missing asset still returns a cursor, but without a SIZE column, so
            // getColumnIndex gives -1 where getColumnIndexOrThrow would throw.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenDetached()
    {
        // setup runs the activity through create, start and resume, so its layout, including
        // webView1, exists and is attached.
        Custompage950870 screen = Robolectric.buildActivity(Custompage950870.class).setup().get();
        DetachingRecyclerView list = new DetachingRecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>()
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                ((TextView) holder.itemView).setText("Bird " + position);
            }

            @Override
            public int getItemCount()
            {
                return 3;
            }
        };
        list.setAdapter(adapter);

        // The parent of webView1 is already in the window, so adding the list to it attaches the
        // list as well.
        LinearLayout root = (LinearLayout) screen.findViewById(R.id.webView1).getParent();
        root.addView(list);
        assertSame(adapter, list.getAdapter());
        // This proves the list really was attached, so a null adapter after removal comes from the
        // detach and not from never being attached.
        assertTrue(list.isAttachedToWindow());

        root.removeView(list);
        assertNull(list.getAdapter());
    }
}
