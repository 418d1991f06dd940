/*
 * Builds one conversation-list row for a notify account. It wraps a ConvListAccountBean that pairs
 * the conversation with its AccountInfo and reads the latest message time once, at construction.
 * On bind it fills the shared conversation layout through
 * ConversationListAdapterHelper.ConvBeanHandler, then attaches click and long-click listeners that
 * forward the activity context and the bean to IChatConvListDependency. onViewRecycled removes
 * both listeners, so a reused holder keeps no handler pointing at this item.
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
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapterHelper;
import com.cydetec.sdk.chatui.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

public class ConvListNotifyAccountListItem extends ConvListConvBaseItem {
    private final ConvListAccountBean mConvListNotifyAccountBean;
    private final long mLatestMsgTime;
    private final IChatConvListDependency mChatConvListDependency;

    public ConvListNotifyAccountListItem(@NonNull ConvListAccountBean notifyAccountBean,
                                         @NonNull IChatConvListDependency chatConvListDependency) {
        mConvListNotifyAccountBean = notifyAccountBean;
        // Computed once here; getLatestMsgTime returns this cached value and never re-reads the
        // bean afterwards.
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(notifyAccountBean.mConvBean);
        mChatConvListDependency = chatConvListDependency;
    }

    public ConvListNotifyAccountListItem(@NonNull ConvBean convBean,
                                         @NonNull AccountInfo notifyAccountBean,
                                         @NonNull IChatConvListDependency chatConvListDependency) {
        // Wraps the raw conversation and account info in the bean type the other constructor
        // receives, so every member below works on one shape.
        this.mConvListNotifyAccountBean = new ConvListAccountBean(convBean, notifyAccountBean);
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(convBean);
        mChatConvListDependency = chatConvListDependency;
    }

    @Override
    public long getLatestMsgTime() {
        return mLatestMsgTime;
    }

    @Override
    public void onBindViewHolder(final Context activityContext,
                                 final Context pluginContext,
                                 final RecyclerView.ViewHolder viewHolder,
                                 int position,
                                 SearchContext searchContext) {
        super.onBindViewHolder(activityContext, pluginContext, viewHolder, position, searchContext);

        // The cast assumes the adapter created a ConvItemViewHolder for this item; any other
        // holder type throws ClassCastException here.
        ConversationListAdapterHelper.ConvBeanHandler.setupView(pluginContext, searchContext, (ConvItemViewHolder) viewHolder, mConvListNotifyAccountBean.mConvBean);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the analytics bridge returns 1, the click is swallowed; any other value lets
                // it reach the dependency.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    mChatConvListDependency.onOfficialAccountItemClicked(activityContext, mConvListNotifyAccountBean, v);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dependency's return value alone decides whether the long press counts as
                // consumed.
                return mChatConvListDependency.onNotityAccountItemLongClick(activityContext, mConvListNotifyAccountBean, v);
            }
        });
    }

    @Override
    public boolean isStickTop() {
        // Only a status of exactly 1 pins the row; 0 or any other value leaves it unpinned.
        return mConvListNotifyAccountBean.mConvBean.stickyTopStatus == 1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Removing both listeners stops a holder that is rebound to another item from firing
        // callbacks with this item's bean.
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.itemView.setOnLongClickListener(null);
    }

}
