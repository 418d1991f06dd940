// Stand-in for the IM core SDK (not served by any registry): message identity. Two messages are
// the same when they share a server id, or when both are mine and share a local id (a message of
// mine that the server has not yet numbered).
package com.cydetec.sdk.im.util;

import android.text.TextUtils;

import com.cydetec.sdk.im.db.table.Msg;

public final class MsgUtils {

    private MsgUtils() {
    }

    public static boolean isSameMessage(String myUserId, Msg a, Msg b) {
        if (a == null || b == null || a.getConvId() != b.getConvId()) {
            return false;
        }
        if (a.getMsgId() != 0 && b.getMsgId() != 0) {
            return a.getMsgId() == b.getMsgId();
        }
        return a.getLocalMsgId() != 0 && a.getLocalMsgId() == b.getLocalMsgId()
                && TextUtils.equals(myUserId, a.getMsgFrom()) && TextUtils.equals(myUserId, b.getMsgFrom());
    }
}
