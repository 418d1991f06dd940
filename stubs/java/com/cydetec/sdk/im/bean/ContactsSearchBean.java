// Stand-in for the IM core SDK (not served by any registry): the result of IM.searchContacts.
package com.cydetec.sdk.im.bean;

import java.util.List;

public class ContactsSearchBean {

    public List<ConvBean> commonConvList;
    public List<FollowTagBean> followTagList;
}
