// Stand-in for the IM core SDK (not served by any registry): message content of a community card (type 7).
package com.cydetec.sdk.im.bean.msg;

public class CommunityCardBean {

    public String communityTitle;
    public String districtName;
    public String bizCircleName;
    public int onSaleCount;
}
