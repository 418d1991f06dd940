/*
 * Base of every chat row handler. The adapter calls bindToMsg first, which records the message,
 * its position and whether the current user sent it. Then getView reuses or inflates a row, takes
 * its holder and calls bindView, and unbind drops the message afterwards. Subclasses supply
 * createItemView, takeViewHolder and bindView and may call bindTimestamp and bindDetailViewClicks;
 * both read mMsg and mPosition, so they need a bound message.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Draws one message row of the chat list. Handlers are pooled by message type and side: the adapter
 * binds a handler to a message, asks it for the row view and unbinds it when the row is recycled.
 * A row view made by a handler class is reused only by that class; its view holder travels in the
 * view's tag.
 */
public abstract class MsgItemHandler {

    protected final Context mContext;
    protected final ChatContext mChatContext;
    protected final ChatAdapter mChatAdapter;
    protected Msg mMsg;
    protected int mPosition;
    /**
     * Whether the logged-in user sent mMsg.
     */
    protected boolean mIsMe;

    protected MsgItemHandler(@NonNull MsgHandlerParam param) {
        mContext = param.mContext;
        mChatContext = param.mChatContext;
        mChatAdapter = param.mChatAdapter;
    }

    public void bindToMsg(@NonNull Msg msg, int position) {
        mMsg = msg;
        mPosition = position;
        // mIsMe is true only when the chat context's user id equals the message's sender.
        mIsMe = mChatContext.getMyUserId().equals(msg.getMsgFrom());
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // The type tag holds the handler class that inflated the row; e.g. a row made by
        // ImageMsgHandler.Left offered to a LeftTextMsgHandler fails this identity check, and a
        // new row is inflated.
        if (itemView == null || itemView.getTag(R.id.chatui_id_chat_view_holder_type_tag) != getClass()) {
            itemView = createItemView(LayoutInflater.from(mContext), parent);
            // Set only on new rows, because a reused row already carries this class.
            itemView.setTag(R.id.chatui_id_chat_view_holder_type_tag, getClass());
        }
        // Must run before bindView, which reads the holder field that takeViewHolder sets.
        takeViewHolder(itemView.getTag(R.id.chatui_id_chat_view_holder));
        bindView();
        return itemView;
    }

    public void unbind() {
        // Until the next bindToMsg, bindTimestamp and bindView would see a null message.
        mMsg = null;
    }

    /**
     * Shows the send time over the first message and over any message sent more than a minute
     * after the one before it.
     */
    protected void bindTimestamp(@NonNull TextView timestampTextView) {
        // Position 0, or a null item from the adapter, counts as no previous message, so the time
        // is always shown there.
        Msg previous = mPosition > 0 ? mChatAdapter.getItem(mPosition - 1) : null;
        if (previous == null || ChatDateUtil.haveTimeGap(previous.getSendTime(), mMsg.getSendTime())) {
            timestampTextView.setVisibility(View.VISIBLE);
            timestampTextView.setText(ChatDateUtil.formatChatTime(mMsg.getSendTime()));
        } else {
            timestampTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Taps and long presses on the bubble go to the host's message operations.
     */
    protected void bindDetailViewClicks(@NonNull View detailView) {
        // Copied to a local so the listeners keep this bind's message even after unbind clears
        // mMsg or the handler is bound to another message.
        final Msg msg = mMsg;
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when AnalyticsEventsBridge.onViewClick returns 1 or while the chat
                // context has no conversation bean.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this) && mChatContext.getConvBean() != null) {
                    mChatContext.getChatMsgOperationDependency().onMsgClick(mContext, mChatContext.getConvBean(), msg, v);
                }
            }
        });
        detailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when there is no conversation
                // bean.
                if (mChatContext.getConvBean() == null) {
                    return false;
                }
                mChatContext.getChatMsgOperationDependency().onMsgLongClick(mContext, mChatContext.getConvBean(), msg, v);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Inflates a row and stores its view holder under R.id.chatui_id_chat_view_holder.
     */
    @NonNull
    protected abstract View createItemView(@NonNull LayoutInflater inflater, ViewGroup parent);

    /**
     * Makes the holder of the row about to be bound this handler's view holder.
     */
    protected abstract void takeViewHolder(Object viewHolder);

    /**
     * Shows mMsg in the current view holder.
     */
    protected abstract void bindView();
}
