/*
 * Pairs one conversation with the account config it matched, for an official-account row of the
 * conversation list; both halves are final and set once at construction.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

/**
 * An official-account conversation in the conversation list: the conversation and the account
 * config it matched.
 */
public class ConvListAccountBean {
    public final ConvBean mConvBean;
    public final AccountInfo mAccountBean;

    public ConvListAccountBean(ConvBean convBean, AccountInfo accountBean) {
        mConvBean = convBean;
        mAccountBean = accountBean;
    }

    @Override
    public String toString() {
        // Only the two ids are printed, and either half may be null without failing, so logging a
        // row never dumps the whole conversation or account.
        return "ConvListAccountBean{" +
                "convId=" + (mConvBean == null ? "null" : String.valueOf(mConvBean.convId)) +
                ", accountId=" + (mAccountBean == null ? "null" : mAccountBean.accountId) +
                '}';
    }
}
