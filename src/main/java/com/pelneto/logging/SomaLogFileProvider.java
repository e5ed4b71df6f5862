/*
 * Exposes DebugLogger's current log file to other apps as a read-only file through a content
 * provider. onCreate replaces the default authority and both path patterns with string resources
 * and registers both patterns under match code 1. openFile opens the logger's file read-only for
 * any URI that matches and throws FileNotFoundException for the rest. Query, insert, update,
 * delete and getType return null or 0 and have no effect.
 */
package com.pelneto.logging;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.pelneto.R;

import java.io.FileNotFoundException;

public class SomaLogFileProvider extends ContentProvider{
    private final static String tag = SomaLogFileProvider.class.getSimpleName();
    /**
     * Replaced in onCreate by a string resource, so this literal is used only until the provider
     * is created.
     */
    private String pathParam = "data/data/com.pelneto/cache/*";
    private String pathParamMarshmallow = "";
    /**
     * Public and static, and overwritten in onCreate; code that reads it before the provider
     * exists sees this default.
     */
    public static String authority = "com.pelneto.somalogfile.provider";
    private UriMatcher uriMatcher;


    public SomaLogFileProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        pathParam = getContext().getResources().getString(R.string.uri_authority_param);
        pathParamMarshmallow = getContext().getResources().getString(R.string.uri_authority_param_marshmallow);
        authority = getContext().getResources().getString(R.string.provider_authority);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, pathParam, 1);
        // Both patterns map to the same code, so a URI of either form reaches the log file.
        uriMatcher.addURI(authority, pathParamMarshmallow, 1);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int code = uriMatcher.match(uri);

        switch(code) {
            case 1:
                // The URI's path is not used to choose a file; every matching URI opens whichever
                // file DebugLogger holds at that moment.
                return ParcelFileDescriptor.open(DebugLogger.getInstance().getLogFile(), ParcelFileDescriptor.MODE_READ_ONLY);
            default:
                Log.v(tag, "Unsupported uri: '" + uri + "'.");
                // Unmatched URIs are logged at verbose level and then rejected.
                throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
