// Stand-in for the IM core SDK (not served by any registry): a message that arrived, with its conversation.
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;

public class IMPushBean {

    public ConvBean convBean;
    public Msg msg;

    public IMPushBean(ConvBean convBean, Msg msg) {
        this.convBean = convBean;
        this.msg = msg;
    }
}
