// Stand-in for the IM core SDK (not served by any registry): custom display and status-message handling of messages.
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

public interface MsgCustomProcessor {

    int customMsgDisplay(Msg msg);

    List<Msg> processStatusMsg(Msg msg);
}
