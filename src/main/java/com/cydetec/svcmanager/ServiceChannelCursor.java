/*
 * Carries a binder across processes through a content provider query. The cursor has one column
 * and no rows, and the binder rides in its extras under one key that getBinder reads back on the
 * querying side.
 */
package com.cydetec.svcmanager;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The provider's answer: an empty cursor whose extras carry the service channel's binder, which
 * the cursor's transport passes to the querying process.
 */
public class ServiceChannelCursor extends MatrixCursor {

    private static final String KEY_BINDER = "binder";

    private final Bundle mExtras = new Bundle();

    public ServiceChannelCursor(IBinder binder) {
        super(new String[]{KEY_BINDER});
        mExtras.putBinder(KEY_BINDER, binder);
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * @return the channel binder carried by a cursor of ServiceChannelProvider
     */
    public static IBinder getBinder(Cursor cursor) {
        // Throws on a null cursor; returns null when the extras lack the key.
        return cursor.getExtras().getBinder(KEY_BINDER);
    }
}
