// Stand-in for the IM core SDK (not served by any registry): the sync request of the chat screen.
// Messages of the in-process server arrive at once, so a sync only re-reports the unread total.
package com.cydetec.sdk.im.service;

import android.content.Context;

import com.cydetec.sdk.IM;

public class IMService {

    private IMService() {
    }

    public static void sendSyncMsgBroadcastReceiver(Context context) {
        IM.getInstance().syncMsgUnreadCount(null);
    }
}
