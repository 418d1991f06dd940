// Stand-in for the IM core SDK (not served by any registry): the contacts tab: followed users by tag, and my groups.
package com.cydetec.sdk.im.bean;

import java.util.List;

public class ContactsInfo {

    public List<FollowTagBean> followTagList;
    public List<ConvBean> groupConvList;
}
