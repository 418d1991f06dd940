// Stand-in for the IM core SDK (not served by any registry): message content of a business function message (type 8).
package com.cydetec.sdk.im.bean.msg;

public class BusinessFunctionMsgBean {

    public String alert;
}
