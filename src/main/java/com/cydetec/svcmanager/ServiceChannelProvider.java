/*
 * Exposes this process's single registry to other processes. Every query, whatever its URI,
 * projection or selection, returns a new cursor wrapping the same registry binder, and the write
 * methods do nothing.
 */
package com.cydetec.svcmanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Answers content://&lt;package&gt;.svcmanager/severchannel with a ServiceChannelCursor carrying this
 * process's registry, so every process of the app reaches the same one.
 */
public class ServiceChannelProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to set up: the registry is a static instance created when its class loads.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // asBinder returns the Stub itself, so other processes receive a reference to this very
        // registry object.
        return new ServiceChannelCursor(ServiceChannelImpl.sServiceChannelImpl.asBinder());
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
