// Stand-in for the maker's analytics SDK (not served by any registry): the hooks that click
// handlers call first. Each click is recorded as an event in AnalyticsStorageManager; the result
// is always 0, as 1 would tell the handler that the click was consumed and must not be handled.
package com.cydetec.sdk.analytics.gradle;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

public final class AnalyticsEventsBridge {

    public static final String EVENT_VIEW_CLICK = "$view_click";
    public static final String EVENT_DIALOG_CLICK = "$dialog_click";
    public static final String EVENT_ITEM_CLICK = "$item_click";

    private static final int NOT_CONSUMED = 0;

    private AnalyticsEventsBridge() {
    }

    /**
     * Records {"view": id name, "listener": listener class}.
     */
    public static int onViewClick(View view, Object listener) {
        AnalyticsEventBean event = newEvent(EVENT_VIEW_CLICK);
        event.mEventData.addProperty("view", idName(view));
        event.mEventData.addProperty("listener", listener == null ? null : listener.getClass().getName());
        AnalyticsStorageManager.getInstance().insertEvent(event);
        return NOT_CONSUMED;
    }

    /**
     * Records {"dialog": dialog class, "which": button or item index}.
     */
    public static int onDialogButtonClick(DialogInterface dialog, int which) {
        AnalyticsEventBean event = newEvent(EVENT_DIALOG_CLICK);
        event.mEventData.addProperty("dialog", dialog == null ? null : dialog.getClass().getName());
        event.mEventData.addProperty("which", String.valueOf(which));
        AnalyticsStorageManager.getInstance().insertEvent(event);
        return NOT_CONSUMED;
    }

    /**
     * Records {"view": the list's id name, "position": row}.
     */
    public static int onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsEventBean event = newEvent(EVENT_ITEM_CLICK);
        event.mEventData.addProperty("view", idName(parent));
        event.mEventData.addProperty("position", String.valueOf(position));
        AnalyticsStorageManager.getInstance().insertEvent(event);
        return NOT_CONSUMED;
    }

    /**
     * Hook for row exposure; this stand-in records no exposure events.
     */
    public static void onListAdapterGetView(Object adapter, ViewGroup parent, int position) {
    }

    private static AnalyticsEventBean newEvent(String eventId) {
        AnalyticsEventBean event = new AnalyticsEventBean();
        event.mEventId = eventId;
        return event;
    }

    private static String idName(View view) {
        if (view == null || view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }
}
