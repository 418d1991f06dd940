/*
 * Groups official-account rows under one folder config for the conversation list. The folder
 * config is fixed at construction, while its account list grows and shrinks through addAccountBean
 * and removeAccountBean. The list is also public, and the row filler reads it directly when it
 * scans for unread messages.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.im.net.response.AccountCollapseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of official accounts in the conversation list: the folder config and the account
 * conversations folded under it, in the order they were added.
 */
public class ConvListFoldedAccountBean {
    public final AccountCollapseInfo mFoldedAccountBean;
    /**
     * Starts empty and allows duplicates; removeAccountBean drops only the first equal entry and
     * does nothing when there is none.
     */
    public final List<ConvListAccountBean> mAccountList = new ArrayList<>();

    public ConvListFoldedAccountBean(AccountCollapseInfo foldedAccountBean) {
        mFoldedAccountBean = foldedAccountBean;
    }

    public void addAccountBean(ConvListAccountBean accountBean) {
        mAccountList.add(accountBean);
    }

    public void removeAccountBean(ConvListAccountBean accountBean) {
        mAccountList.remove(accountBean);
    }

    @Override
    public String toString() {
        return "ConvListFoldedAccountBean{" +
                "key=" + (mFoldedAccountBean == null ? "null" : mFoldedAccountBean.key) +
                ", accounts=" + mAccountList +
                '}';
    }
}
