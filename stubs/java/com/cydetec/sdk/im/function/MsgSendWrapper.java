// Stand-in for the IM core SDK (not served by any registry): builds an outgoing message of the
// given user for IM.sendMsg (status "sending" until the server numbers it).
package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.MsgStatus;

public class MsgSendWrapper {

    private final String mMyUserId;

    public MsgSendWrapper(String myUserId) {
        mMyUserId = myUserId;
    }

    public Msg buildMsg(long convId, int msgType, String content) {
        Msg msg = new Msg();
        msg.setConvId(convId);
        msg.setMsgFrom(mMyUserId);
        msg.setMsgType(msgType);
        msg.setMsgContent(content);
        msg.setSendTime(IMManager.getInstance().getLocalCalibrationTime());
        msg.setStatus(MsgStatus.send_sending);
        return msg;
    }
}
