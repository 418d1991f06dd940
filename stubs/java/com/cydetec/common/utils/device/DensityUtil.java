// Stand-in for the maker's common library (not served by any registry): dp to pixel conversion.
package com.cydetec.common.utils.device;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
