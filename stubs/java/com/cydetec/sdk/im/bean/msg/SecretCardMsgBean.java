// Stand-in for the IM core SDK (not served by any registry): message content of a secret card (type 320).
package com.cydetec.sdk.im.bean.msg;

public class SecretCardMsgBean {

    public String url;
}
