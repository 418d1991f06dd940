/*
 * Gives the chat image cache its directory, its disk size and its memory size, each computed from
 * the device at call time. The directory and the disk size work as a pair: the size is read from
 * the file system that holds the directory.
 */
package com.cydetec.sdk.chatui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * Sizes and place of the chat image caches.
 */
public class CacheUtil {

    private static final String CHAT_IMAGE_CACHE_DIR = "chatui-image-cache";
    private static final long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * The image cache directory inside the app's cache directory, created if missing.
     */
    @NonNull
    public static File createChatImageDiskCacheDir(@NonNull Context context) {
        File dir = new File(context.getCacheDir(), CHAT_IMAGE_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 2% of the space of the file system holding dir, kept between 5 MB and 50 MB (5 MB when the
     * size cannot be read).
     */
    public static long calculateDiskCacheSize(@NonNull File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException ignored) {
            // dir is not on a readable file system: keep the minimum
        }
        // Example: a 16 GiB file system gives about 327 MiB, which is cut to 50 MiB; a 200 MiB one
        // gives 4 MiB, which is raised to 5 MiB.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    /**
     * An eighth of the app's memory class, in bytes.
     */
    public static int calculateMemoryCacheSize(@NonNull Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = am.getMemoryClass();
        // Example: a memory class of 256 gives 33554432 bytes, which is 32 MiB.
        return memoryClassMb * 1024 * 1024 / 8;
    }
}
