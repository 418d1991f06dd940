// Stand-in for the IM core SDK (not served by any registry): the content of an image message (type -2).
package com.cydetec.sdk.im.net.response;

public class UserSendImageBean {

    public String bizId;
    /** URL of the original image. */
    public String original;
}
