// Stand-in for the maker's common library (not served by any registry): typed findViewById.
package com.cydetec.common.ui.utils;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;

public final class ViewHelper {

    private ViewHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, @IdRes int id) {
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }
}
