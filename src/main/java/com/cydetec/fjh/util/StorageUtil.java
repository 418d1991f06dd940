/*
 * Both methods always return a File and try to create the directory. They fall back from shared or
 * external storage to app-private storage, so callers get a path even when storage is unmounted or
 * access is denied.
 */
package com.cydetec.fjh.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * Directories for files the app writes. Each is created if missing.
 */
public class StorageUtil {

    /**
     * A directory the user's gallery apps see: dirName under the shared Pictures directory, or
     * under the app's own external Pictures directory (then the app's files directory) when the
     * shared one cannot be written.
     */
    @NonNull
    public static File getLinkPublicDirectory(@NonNull Context context, @NonNull String dirName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
        if (isWritableDir(dir)) {
            return dir;
        }
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // internal files directory is used instead.
        File appPictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir = new File(appPictures != null ? appPictures : context.getFilesDir(), dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * The app's external cache directory, or its internal one when there is no external storage.
     */
    @NonNull
    public static File getCacheDirectory(@NonNull Context context) {
        // The external cache is only asked for when storage is mounted. It can still return null,
        // and the next check covers that.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    private static boolean isWritableDir(File dir) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        // mkdirs creates any missing parents. canWrite is tested even for a directory that already
        // exists, because a shared directory can exist and still refuse writes from this app.
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }
}
