// Stand-in for the maker's analytics SDK (not served by any registry): makes event beans.
package com.cydetec.sdk.analytics.internal.util;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * @return an empty event for the caller to fill in, e.g. one reported on
     * behalf of another product.
     */
    public static AnalyticsEventBean newAnalyticsEventBeanForExternalEvent() {
        return new AnalyticsEventBean();
    }
}
