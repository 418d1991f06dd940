// Stand-in for the maker's common library (not served by any registry): quiet close.
package com.cydetec.common.utils.io;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableUtil {

    private static final String TAG = "CloseableUtil";

    private CloseableUtil() {
    }

    /**
     * Closes the resource if not null. A failure is logged at the given android.util.Log
     * priority (e.g. Log.DEBUG = 3) and not thrown.
     */
    public static void close(Closeable closeable, int logPriority) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.println(logPriority, TAG, "close failed: " + Log.getStackTraceString(e));
        }
    }
}
