// Stand-in for the IM core SDK (not served by any registry): message content of a file message (type -6).
package com.cydetec.sdk.im.bean.msg;

public class FileMsgBean {

    public String name;
    public String url;
    public String previewUrl;
    public String type;
    /** Bytes. */
    public long size;
}
