// Stand-in for the IM core SDK (not served by any registry): message content of a new-house card (type 6).
package com.cydetec.sdk.im.bean.msg;

public class NewHouseMsgBean {

    public String schemeUrl;
    public int fromType;
    public String projectName;
    public String buildingName;
    public String address;
}
