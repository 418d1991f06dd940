/*
 * Row for ordinary conversations, the ones the resolver builds from conversation types 1 and 2.
 * Binding applies the base background and lets ConversationListAdapterHelper.ConvBeanHandler fill
 * the views from the ConvBean. It then installs click and long-click listeners that hand the
 * conversation to the IChatConvListDependency; onViewRecycled removes them again.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapterHelper;
import com.cydetec.sdk.chatui.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 会话列表项，包括：（私聊、群聊）
 */
public class ConvListConversationListItem extends ConvListConvBaseItem {

    private static final String TAG = "ConvListConversationListItem";

    // 会话实体
    private final ConvBean mConvBean;
    /**
     * Read once at construction, so later changes to the bean's messages are not reflected in this
     * value.
     */
    private final long mLatestMsgTime;
    private final IChatConvListDependency mChatConvListDependency;

    public ConvListConversationListItem(@NonNull ConvBean convBean, @NonNull IChatConvListDependency chatConvListDependency) {
        mConvBean = convBean;
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(convBean);
        mChatConvListDependency = chatConvListDependency;
    }

    public long getLatestMsgTime() {
        return mLatestMsgTime;
    }

    @Override
    public void onBindViewHolder(Context activityContext, Context pluginContext, RecyclerView.ViewHolder viewHolder, int position, SearchContext searchContext) {
        // Called first so the pinned background is set before the helper fills the row.
        super.onBindViewHolder(activityContext, pluginContext, viewHolder, position, searchContext);
        ConversationListAdapterHelper.ConvBeanHandler.setupView(pluginContext, searchContext, (ConvItemViewHolder) viewHolder, mConvBean);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click ends here and the dependency is
                // not called.
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                Logg.d(TAG, "click conv, start chat: " + mConvBean);
                mChatConvListDependency.onConvListChatAndGroupItemClick(activityContext, mConvBean, v);
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logg.d(TAG, "onItemLongClick, convName: %s, id: %s", mConvBean.name, mConvBean.convId);
                // The returned value tells Android whether the long click was consumed.
                return mChatConvListDependency.onConvListChatAndGroupItemLongClick(activityContext, mConvBean, v);
            }
        });
    }

    @Override
    public boolean isStickTop() {
        // Only a status of 1 counts as pinned; this drives the background chosen in the base
        // class.
        return mConvBean.stickyTopStatus == 1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Dropping the listeners keeps a recycled holder from still pointing at this item and its
        // activity context.
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.itemView.setOnLongClickListener(null);
    }
}
