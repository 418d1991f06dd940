/*
 * Single row standing for several official-account conversations grouped under one collapse rule.
 * It wraps a ConvListFoldedAccountBean whose account list grows through addAccountBean and shrinks
 * through removeAccountBean. Each change marks the cached latest conversation stale, and
 * getLatestConv or getLatestMsgTime recompute it on next use. Binding delegates view setup to
 * ConversationListAdapterHelper.FoldedAccountHandler and sends clicks to the dependency with the
 * whole folded bean.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapterHelper;
import com.cydetec.sdk.chatui.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountCollapseInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 公众号折叠项列表
 */
public class ConvListFoldedAccountListItem extends ConvListConvBaseItem {

    public final ConvListFoldedAccountBean mConvListFoldedAccountBean;
    public final IChatConvListDependency mChatConvListDependency;

    private long mLatestMsgTime;

    private ConvBean mLatestConv;

    /**
     * Dirty flag. It starts true, so the first getLatestConv computes the value.
     */
    private boolean mNeedToRecountLatestConv = true;

    public ConvListFoldedAccountListItem(@NonNull ConvListFoldedAccountBean convListFoldedAccountBean, @NonNull IChatConvListDependency chatConvListDependency) {
        mConvListFoldedAccountBean = convListFoldedAccountBean;
        mChatConvListDependency = chatConvListDependency;
    }

    public ConvListFoldedAccountListItem(@NonNull AccountCollapseInfo foldedAccountBean, @NonNull IChatConvListDependency chatConvListDependency) {
        mConvListFoldedAccountBean = new ConvListFoldedAccountBean(foldedAccountBean);
        mChatConvListDependency = chatConvListDependency;
    }

    public void addAccountBean(ConvListAccountBean convListAccountBean) {
        mConvListFoldedAccountBean.addAccountBean(convListAccountBean);
        mNeedToRecountLatestConv = true;
    }

    public void removeAccountBean(ConvListAccountBean convListAccountBean) {
        mConvListFoldedAccountBean.removeAccountBean(convListAccountBean);
        mNeedToRecountLatestConv = true;
    }

    public ConvListFoldedAccountBean getConvListFoldedAccountBean() {
        return mConvListFoldedAccountBean;
    }

    /**
     * Picks the entry with the greatest latest send time; for example, send times 100, 300 and 200
     * yield the conversation at 300. Returns null for an empty list.
     */
    private static ConvBean getLatestConv(List<ConvListAccountBean> accountList) {
        ConvBean latestConv = null;
        if (!accountList.isEmpty()) {
            latestConv = Collections.max(accountList, new Comparator<ConvListAccountBean>() {
                @Override
                public int compare(ConvListAccountBean lhs, ConvListAccountBean rhs) {
                    return compareConvBean(lhs.mConvBean, rhs.mConvBean);
                }
            }).mConvBean;
        }

        return latestConv;
    }

    private static int compareConvBean(ConvBean lhs, ConvBean rhs) {
        long left = ConversationListAdapterHelper.getLatestMsgSendTime(lhs);
        long right = ConversationListAdapterHelper.getLatestMsgSendTime(rhs);
        // A three-way comparison of the two longs, avoiding a subtraction cast to int, which could
        // overflow.
        return (left > right ? 1 : (left == right ? 0 : -1));
    }

    public ConvBean getLatestConv() {
        // Recomputes when nothing is cached yet or when the account list changed since the last
        // computation.
        if (mLatestConv == null || mNeedToRecountLatestConv) {
            mLatestConv = getLatestConv(mConvListFoldedAccountBean.mAccountList);
            mNeedToRecountLatestConv = false;
        }
        return mLatestConv;
    }

    public long getLatestMsgTime() {
        // Refreshes the cached conversation first, so the time follows the current account list.
        getLatestConv();
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(mLatestConv);
        return mLatestMsgTime;
    }

    @Override
    public void onBindViewHolder(Context activityContext, Context pluginContext, RecyclerView.ViewHolder viewHolder, int position, SearchContext searchContext) {
        super.onBindViewHolder(activityContext, pluginContext, viewHolder, position, searchContext);
        // The cast works because every ConvListConvBaseItem subclass shares the CONV_ITEM view
        // type.
        ConvListFoldedAccountListItem.ConvItemViewHolder holder = (ConvListFoldedAccountListItem.ConvItemViewHolder) viewHolder;
        // 这里调用 FoldedAccountHandler 的方法
        ConversationListAdapterHelper.FoldedAccountHandler.setupView(pluginContext, searchContext, holder, this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                // The click passes the whole folded bean, not a single conversation.
                mChatConvListDependency.onFoldedAccountItemClicked(activityContext, mConvListFoldedAccountBean, v);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mChatConvListDependency.onFoldedAccountItemLongClick(activityContext, mConvListFoldedAccountBean, v);
            }
        });

    }

    @Override
    public boolean isStickTop() {
        // Folded rows never use the pinned background, even when created from a pinned
        // conversation.
        return false;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Clears the listeners so the reused holder holds no reference to this item.
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.itemView.setOnLongClickListener(null);
    }
}
