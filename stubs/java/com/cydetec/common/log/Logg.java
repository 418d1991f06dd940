// Stand-in for the maker's common library (not served by any registry): printf-style logger on
// android.util.Log. A Throwable passed as the last argument is logged with its stack trace.
package com.cydetec.common.log;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public final class Logg {

    private Logg() {
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, message(format, args), throwable(args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, message(format, args), throwable(args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, message(format, args), throwable(args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, message(format, args), throwable(args));
    }

    private static String message(String format, Object[] args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(String.valueOf(format), args);
        } catch (IllegalFormatException e) {
            // A message that does not match its arguments is still logged, with the arguments.
            return format + " " + Arrays.toString(args);
        }
    }

    private static Throwable throwable(Object[] args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
