// Stand-in for the IM core SDK (not served by any registry): collection helper.
package com.cydetec.sdk.im.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
