/*
 * Builds one conversation-list row for a subscription account, keeping a ConvListAccountBean of
 * conversation plus AccountInfo and a latest message time fixed when the item is created. Binding
 * runs the base bind, lets ConversationListAdapterHelper.ConvBeanHandler draw the conversation,
 * then installs listeners. A click goes to the same onOfficialAccountItemClicked used by the
 * notify and system rows, while a long press goes to onSubscriptionAccountItemLongClick. Recycling
 * clears both listeners again.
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

public class ConvListSubscriptionAccountListItem extends ConvListConvBaseItem {
    private final ConvListAccountBean mConvListSubscriptionAccountBean;
    private final long mLatestMsgTime;
    private final IChatConvListDependency mChatConvListDependency;

    public ConvListSubscriptionAccountListItem(@NonNull ConvListAccountBean subscriptionAccountBean,
                                               @NonNull IChatConvListDependency chatConvListDependency) {
        mConvListSubscriptionAccountBean = subscriptionAccountBean;
        // The sort time is taken from the conversation now, so later changes to that conversation
        // do not move this item until a new item is built.
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(subscriptionAccountBean.mConvBean);
        mChatConvListDependency = chatConvListDependency;
    }

    public ConvListSubscriptionAccountListItem(@NonNull ConvBean convBean,
                                               @NonNull AccountInfo subscriptionAccountBean,
                                               @NonNull IChatConvListDependency chatConvListDependency) {
        // Builds the pair bean from its parts, leaving the item in the same state as the
        // bean-taking constructor.
        this.mConvListSubscriptionAccountBean = new ConvListAccountBean(convBean, subscriptionAccountBean);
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
        // The base bind runs before the conversation view is filled, so anything the setup below
        // writes takes precedence over it.
        super.onBindViewHolder(activityContext, pluginContext, viewHolder, position, searchContext);

        // A holder that is not a ConvItemViewHolder makes this cast fail with ClassCastException.
        ConversationListAdapterHelper.ConvBeanHandler.setupView(pluginContext, searchContext, (ConvItemViewHolder) viewHolder, mConvListSubscriptionAccountBean.mConvBean);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bridge result of 1 stops the dependency call; every other result lets the
                // click through.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    mChatConvListDependency.onOfficialAccountItemClicked(activityContext, mConvListSubscriptionAccountBean, v);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns the dependency's answer unchanged, so a false result lets the view
                // handle the press as not consumed.
                return mChatConvListDependency.onSubscriptionAccountItemLongClick(activityContext, mConvListSubscriptionAccountBean, v);
            }
        });
    }

    @Override
    public boolean isStickTop() {
        // Pinned only when the status equals 1; any other value sorts the row as a normal entry.
        return mConvListSubscriptionAccountBean.mConvBean.stickyTopStatus == 1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Without this, a recycled view would still call back with this subscription bean after
        // being bound to a different row.
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.itemView.setOnLongClickListener(null);
    }
}
