// Stand-in for the IM core SDK (not served by any registry): the result of IM.search across all categories.
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.List;

public class IMSearchBean {

    public List<ConvBean> commonConvList;
    public List<FollowTagBean> followTagList;
    public List<ConvBean> groupConvList;
    public List<AccountDetailInfo> accountList;
    public List<MsgRecordSearchBean> msgRecordSearchList;
}
