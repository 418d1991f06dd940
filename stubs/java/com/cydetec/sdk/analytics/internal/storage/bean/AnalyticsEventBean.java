// Stand-in for the maker's analytics SDK (not served by any registry): one recorded event.
package com.cydetec.sdk.analytics.internal.storage.bean;

import com.google.gson.JsonObject;

public class AnalyticsEventBean {

    public String mEventId;
    /**
     * The product that reported the event; null for events of this app itself.
     */
    public String mProductId;
    /**
     * The event's properties (string values).
     */
    public JsonObject mEventData = new JsonObject();
}
