/*
 * Shows the chat's extra functions as a grid of icon-and-label cells and sends each tap to one of
 * two handlers. The list comes from a ChatFunctionManager built in the constructor.
 * onConversationEnter hands the conversation to that manager, reads the list again and redraws
 * every cell. Each ViewHolder passes its clicks back to the adapter with its current adapter
 * position, and onItemClick chooses the handler from the item's businessType.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnViewHolderItemClickListener;
import com.cydetec.sdk.chatui.dependency.IChatFunctionItemDependency;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.List;

/**
 * @desc 更多功能适配器
 */

public class ChatFunctionAdapter extends RecyclerView.Adapter<ChatFunctionAdapter.ViewHolder> implements OnViewHolderItemClickListener {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ChatFunctionManager mChatFunctionManager;
    /**
     * Not final because onConversationEnter replaces it. getItemCount, onBindViewHolder and
     * onItemClick all index into whichever list was read last.
     */
    private List<ChatFunctionItem> mFunctionList;
    private final ChatFunctionInteractions mCallback;

    public ChatFunctionAdapter(@NonNull Context context, @NonNull ChatFunctionInteractions callback,
                               @NonNull IChatFunctionItemDependency chatFunctionItemDependency) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mChatFunctionManager = new ChatFunctionManager(context, chatFunctionItemDependency);
        // Read once here so the grid has content before any conversation is set.
        mFunctionList = mChatFunctionManager.getFunctionList();
        mCallback = callback;
    }

    public void onConversationEnter(ConvBean convBean) {
        mChatFunctionManager.onConversationEnter(convBean);
        // The list is read again only after the manager has seen the new conversation.
        // notifyDataSetChanged then redraws everything, because the whole list may differ in
        // length and content.
        mFunctionList = mChatFunctionManager.getFunctionList();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.chatui_chat_item_more_function_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Every holder reports to this adapter, and a holder keeps only one listener at a time.
        viewHolder.setOnItemClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatFunctionItem item = mFunctionList.get(position);
        holder.mTextView.setText(item.text);

        // The same error drawable is passed for both fallback drawables the loader takes, so an
        // icon that cannot be shown always falls back to that one image.
        CydetecImageLoader.loadCenterInside(mContext, item.icon,
                R.drawable.chatui_function_icon_error, R.drawable.chatui_function_icon_error,
                holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mFunctionList.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is taken at click time, so it indexes the list that is current when the tap
        // happens.
        ChatFunctionItem item = mFunctionList.get(position);
        // Only BUSINESS_TYPE_IMSDK goes to the callback. For example, buildSendImageFunc's item
        // goes to mCallback, while buildScanFunc's item (BUSINESS_TYPE_OTHER) and any other value
        // go to the dependency.
        if (item.businessType == ChatFunctionItem.BUSINESS_TYPE_IMSDK) {
            mCallback.onFunctionClicked(item);
        } else {
            // The adapter's context is cast to Activity, so the adapter must be built with an
            // Activity context for this branch to work.
            mChatFunctionManager.getChatFunctionItemDependency().onChatFunctionItemClicked((Activity) mContext,
                    mChatFunctionManager.getConvBean(), item);
        }
    }

    /**
     * Finds the label and icon views once per inflated cell and turns a click on the whole cell
     * into an onItemClick call.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnViewHolderItemClickListener mOnItemClickListener = null;
        TextView mTextView;
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = ViewHelper.findView(itemView, R.id.function_name_text_view);
            mImageView = ViewHelper.findView(itemView, R.id.function_icon_view);
        }

        /**
         * Until this runs, the cell has no click listener at all, so taps do nothing.
         */
        public void setOnItemClickListener(OnViewHolderItemClickListener listener) {
            mOnItemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is null until setOnItemClickListener has been called.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, this.getAdapterPosition());
            }
        }
    }
}
