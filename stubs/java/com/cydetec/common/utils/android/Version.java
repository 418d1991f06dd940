// Stand-in for the maker's common library (not served by any registry): API level test.
package com.cydetec.common.utils.android;

import android.os.Build;

public final class Version {

    private Version() {
    }

    public static boolean atLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
