/*
 * Builds one conversation-list row for a system account. It holds a ConvListAccountBean and a
 * cached latest message time, both set in the constructor. On bind,
 * ConversationListAdapterHelper.ConvBeanHandler fills the conversation view, and the item attaches
 * a click listener that calls onOfficialAccountItemClicked and a long-click listener that calls
 * onSystemAccountItemLongClick on IChatConvListDependency. onViewRecycled undoes those listeners.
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

public class ConvListSystemAccountListItem extends ConvListConvBaseItem {
    private final ConvListAccountBean mConvListSystemAccountBean;
    private final long mLatestMsgTime;
    private final IChatConvListDependency mChatConvListDependency;

    public ConvListSystemAccountListItem(@NonNull ConvListAccountBean systemAccountBean,
                                         @NonNull IChatConvListDependency chatConvListDependency) {
        mConvListSystemAccountBean = systemAccountBean;
        // Read once from the bean's conversation; getLatestMsgTime returns this stored value from
        // then on.
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(systemAccountBean.mConvBean);
        mChatConvListDependency = chatConvListDependency;
    }

    public ConvListSystemAccountListItem(@NonNull ConvBean convBean,
                                         @NonNull AccountInfo systemAccountBean,
                                         @NonNull IChatConvListDependency chatConvListDependency) {
        // Combines conversation and account info into one bean, matching what the first
        // constructor is handed directly.
        this.mConvListSystemAccountBean = new ConvListAccountBean(convBean, systemAccountBean);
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
        // Runs the base bind first; the holder must already be a ConvItemViewHolder for the cast
        // on the next line.
        super.onBindViewHolder(activityContext, pluginContext, viewHolder, position, searchContext);

        ConversationListAdapterHelper.ConvBeanHandler.setupView(pluginContext, searchContext, (ConvItemViewHolder) viewHolder, mConvListSystemAccountBean.mConvBean);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onViewClick returns 1, the analytics bridge has taken the click and the
                // dependency is skipped.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    mChatConvListDependency.onOfficialAccountItemClicked(activityContext, mConvListSystemAccountBean, v);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumption of the long press is whatever the dependency returns.
                return mChatConvListDependency.onSystemAccountItemLongClick(activityContext, mConvListSystemAccountBean, v);
            }
        });
    }

    @Override
    public boolean isStickTop() {
        // A stickyTopStatus of 1 is the only value treated as pinned.
        return mConvListSystemAccountBean.mConvBean.stickyTopStatus == 1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Clears both handlers so this system bean is not reachable from a view now showing
        // another item.
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.itemView.setOnLongClickListener(null);
    }

}
