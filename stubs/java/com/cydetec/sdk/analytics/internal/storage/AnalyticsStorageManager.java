// Stand-in for the maker's analytics SDK (not served by any registry): keeps the recorded events in
// memory, in the order they came, until read.
package com.cydetec.sdk.analytics.internal.storage;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsStorageManager {

    private static final AnalyticsStorageManager INSTANCE = new AnalyticsStorageManager();

    private final List<AnalyticsEventBean> mEvents = new ArrayList<>();

    private AnalyticsStorageManager() {
    }

    public static AnalyticsStorageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void insertEvent(AnalyticsEventBean event) {
        mEvents.add(event);
    }

    /**
     * @return a copy of the events stored so far, oldest first.
     */
    public synchronized List<AnalyticsEventBean> getEvents() {
        return new ArrayList<>(mEvents);
    }
}
