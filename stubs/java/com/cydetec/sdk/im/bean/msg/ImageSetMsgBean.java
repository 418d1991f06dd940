// Stand-in for the IM core SDK (not served by any registry): message content of an image set (type 211).
package com.cydetec.sdk.im.bean.msg;

public class ImageSetMsgBean {

    /** Image URLs. */
    public String[] images;
    public String bizId;
}
