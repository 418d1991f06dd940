// Stand-in for the maker's analytics SDK (not served by any registry): records an app event with
// its properties into AnalyticsStorageManager.
package com.cydetec.sdk.analytics;

import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

import java.util.Map;

public final class AnalyticsSdk {

    private AnalyticsSdk() {
    }

    public static void recordEvent(String eventId, Map<String, String> properties) {
        AnalyticsEventBean event = new AnalyticsEventBean();
        event.mEventId = eventId;
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                event.mEventData.addProperty(entry.getKey(), entry.getValue());
            }
        }
        AnalyticsStorageManager.getInstance().insertEvent(event);
    }
}
