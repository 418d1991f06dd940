/*
 * Sends chat UI statistics to one of two places. The overload with a product id builds an
 * analytics event bean and inserts it into local analytics storage. The overload without one
 * forwards to ClickEventUtil.
 */
package com.cydetec.fjh.im.dependency;

import android.support.annotation.NonNull;

import com.cydetec.fjh.util.ClickEventUtil;
import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;
import com.cydetec.sdk.chatui.dependency.impl.DefaultChatStatisticalAnalysisDependency;

import java.util.Map;

public class ChatStatisticalAnalysisDependencyImpl extends DefaultChatStatisticalAnalysisDependency {

    @Override
    public void onEvent(String productId, String eventId, @NonNull Map<String, String> properties) {
        // The bean comes from the external-event factory and receives eventId, productId, and each
        // property copied into mEventData. An empty map stores an event with no properties.
        AnalyticsEventBean event = StorageUtils.newAnalyticsEventBeanForExternalEvent();
        event.mEventId = eventId;
        event.mProductId = productId;
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            event.mEventData.addProperty(entry.getKey(), entry.getValue());
        }
        AnalyticsStorageManager.getInstance().insertEvent(event);
    }

    @Override
    public void onEvent(String eventId, @NonNull Map<String, String> attributes) {
        // Events without a product id skip local storage and go only through ClickEventUtil.
        ClickEventUtil.onEvent(eventId, attributes);
    }
}
