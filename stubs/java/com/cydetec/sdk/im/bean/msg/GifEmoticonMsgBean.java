// Stand-in for the IM core SDK (not served by any registry): message content of a GIF emoticon (type 109).
package com.cydetec.sdk.im.bean.msg;

public class GifEmoticonMsgBean {

    public int emoticonId;
    public String emoticonName;
    public int emoticonBagId;
    public String url;

    public GifEmoticonMsgBean() {
    }

    public GifEmoticonMsgBean(int emoticonId, String emoticonName, int emoticonBagId, String url) {
        this.emoticonId = emoticonId;
        this.emoticonName = emoticonName;
        this.emoticonBagId = emoticonBagId;
        this.url = url;
    }
}
