// Stand-in for the maker's common library (not served by any registry): resource look-ups.
package com.cydetec.common.ui.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

public final class UIUtil {

    private UIUtil() {
    }

    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getString(Context context, @StringRes int stringRes) {
        return context.getString(stringRes);
    }
}
