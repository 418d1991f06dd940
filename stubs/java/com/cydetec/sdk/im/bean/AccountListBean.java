// Stand-in for the IM core SDK (not served by any registry): the official accounts I subscribe to.
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.List;

public class AccountListBean {

    public List<AccountDetailInfo> subscribeList;
}
