// Stand-in for the IM core SDK (not served by any registry): a tag of followed users.
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowTagBean {

    /** 2 means clients and owners. */
    public int tagId;
    public String tag;
    /** Never null. */
    public List<ShortUserInfo> users = new ArrayList<>();
}
