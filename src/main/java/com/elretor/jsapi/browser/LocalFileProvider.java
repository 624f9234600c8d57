/*
 * Serves file contents through content URIs by treating the URI path as a filesystem path and
 * opening it read-only. Query, insert, update, delete and type lookup are not supported and return
 * null or 0. The remaining open variants defer to ContentProvider's defaults.
 */
package com.elretor.jsapi.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;

/**
 * Local file provider: opens the local file whose absolute path is
 * the path of the content URI, read-only.
 */
public class LocalFileProvider extends ContentProvider {
    
    @Override
    public boolean onCreate() {
        // No setup is needed, so reporting success is enough for the provider to be loaded.
        return true;
    }

    @Override
    public Cursor query( Uri uri,String[]projection,String selection,String[]selectionArgs,String sortOrder) {
        // No table data is exposed, so queries always return null.
        return null;
    }

    @Override
    public String getType( Uri uri) {
        // Returning null means no MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile( Uri uri, String mode) throws FileNotFoundException {
        URI fileUri = URI.create("file://" + uri.getPath());
        // The requested mode is ignored; the file is always opened read-only, and a missing file
        // surfaces as FileNotFoundException.
        return ParcelFileDescriptor.open(new File(fileUri), 
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public AssetFileDescriptor openAssetFile( Uri uri, String mode) throws FileNotFoundException {
        // ContentProvider's default implementation calls openFile(uri, mode) and wraps the result,
        // so this reaches the read-only open above.
        return super.openAssetFile(uri, mode);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile( Uri uri, String mimeTypeFilter,  Bundle opts) throws FileNotFoundException {
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    @Override
    public AssetFileDescriptor openAssetFile( Uri uri,  String mode,  CancellationSignal signal) throws FileNotFoundException {
        return super.openAssetFile(uri, mode, signal);
    }

    @Override
    public ParcelFileDescriptor openFile( Uri uri,  String mode,  CancellationSignal signal) throws FileNotFoundException {
        // The default version with a cancellation signal ignores the signal and calls the
        // two-argument openFile.
        return super.openFile(uri, mode, signal);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile( Uri uri,  String mimeTypeFilter,  Bundle opts,  CancellationSignal signal) throws FileNotFoundException {
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }

}
