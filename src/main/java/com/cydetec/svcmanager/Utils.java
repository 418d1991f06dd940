/*
 * Reads the current process name from /proc/self/cmdline and records once, at class load, whether
 * it ends with :coreservice.
 */
package com.cydetec.svcmanager;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    public static final String PERSIST_PROCESS_POSFIX = ":coreservice";
    /* package */static boolean sIsPersistentProcess = getProcessName().endsWith(PERSIST_PROCESS_POSFIX);

    private Utils() {
        throw new AssertionError("No Instance!");
    }

    public static String getProcessName() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader(new File("/proc/self/cmdline")));
            // cmdline ends in NUL bytes, which trim removes because it strips every character at
            // or below a space.
            return cmdlineReader.readLine().trim();
        } catch (Throwable e) {
            if(ServiceManagerEnv.isDebug()) {
                Log.e(TAG, "", e);
            }
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any failure, including an empty file where readLine gives null, ends here with an empty
        // string.
        return "";
    }

    public static boolean isPersistentProcess() {
        return sIsPersistentProcess;
    }

}
