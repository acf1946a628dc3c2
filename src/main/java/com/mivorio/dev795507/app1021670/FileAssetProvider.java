/*
 * Serves files packaged in the app's assets through a content provider, using the URI path without
 * its leading slash as the asset name. openAssetFile and openTypedAssetFile both return that
 * asset's descriptor, or throw FileNotFoundException with a localized message. query describes the
 * asset in a one-row cursor, and getType reports image/jpeg for every URI. The insert, update and
 * delete methods change nothing.
 */
package com.mivorio.dev795507.app1021670;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        // Caches the AssetManager that every later lookup reads from.
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {

        // Drops the leading slash, so a path of /photo.jpg opens the asset photo.jpg.
        String filename = uri.getPath().substring(1);
        if ( filename == null ) throw new FileNotFoundException(buildErrorMessage(uri));

        try {
            return assets.openFd(filename);
        } catch ( IOException all ) {
            // Every I/O failure, such as a missing asset or a compressed one that openFd cannot
            // map, surfaces as the exception type the provider contract declares.
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {

        // Ignores the MIME filter and options and opens the asset exactly as openAssetFile does.
        String filename = uri.getPath().substring(1);
        if ( filename == null ) throw new FileNotFoundException(buildErrorMessage(uri));

        try {
            return assets.openFd(filename);
        } catch ( IOException all ) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {

        String filename = uri.getPath().substring(1);

        // determine size of asset
        long size = 0;
        if ( filename != null ) {
            try {
                // The descriptor is opened only to read its length and is closed right away; if
                // opening fails, size stays 0.
                AssetFileDescriptor afd = assets.openFd(filename);
                if ( afd != null ) {
                    size = afd.getLength();
                    afd.close();
                }
            } catch ( IOException ignored ) {
                // ignored
            }
        }

        // return cursor with asset details
        String[] fields = size == 0 ?
                new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } :
                new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        // A zero size drops the SIZE column, so a 2048-byte asset yields four columns while a
        // missing or empty one yields three.
        MatrixCursor c = new MatrixCursor(fields);
        // The last path segment fills both the display name and the data column, and the MIME type
        // matches getType.
        c.addRow(size == 0 ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
                new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() } );
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is stored, so the method reports zero affected rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Takes the text from the application's string resources and inserts the requested URI into
     * it.
     */
    private static String buildErrorMessage(Uri uri) {
        MivorioApplication app = MivorioApplication.getInstance();
        return app.getString(R.string.unable_to_open_file, uri);
    }
}
