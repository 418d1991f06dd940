// Stand-in for the IM core SDK (not served by any registry): the message a system notification points to, handed back by the host.
package com.cydetec.sdk.im.bean;

public class IMPushInfo {

    public long conv_id;
    public int conv_type;
    public String from_ucid;
    public long msg_id;
    public long msg_local_id;
}
