// Stand-in for the IM core SDK (not served by any registry): extra attributes of a message being sent.
package com.cydetec.sdk.im.bean.msg;

public class MsgAttrBean {
}
