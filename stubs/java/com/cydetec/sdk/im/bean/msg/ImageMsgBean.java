// Stand-in for the IM core SDK (not served by any registry): message content of an image shared from outside.
package com.cydetec.sdk.im.bean.msg;

public class ImageMsgBean {
}
