/*
 * Inflates a subclass's whole prompt layout, stores the holder from initPromptViewHolder on it,
 * and leaves binding to the subclass.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;

/**
 * A prompt row with a layout of its own (no bubble, avatar or time), such as the assistant's
 * suggested answers.
 */
public abstract class BasePromptMsgHandler extends MsgItemHandler {

    protected BasePromptViewHolder mViewHolder;

    protected BasePromptMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    public abstract BasePromptViewHolder initPromptViewHolder(View view);

    @LayoutRes
    public abstract int layoutResId();

    /**
     * Redeclared abstract and public: every prompt subclass must bind its own views, and callers
     * outside the package may call it.
     */
    @Override
    public abstract void bindView();

    @NonNull
    @Override
    protected View createItemView(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(layoutResId(), parent, false);
        itemView.setTag(R.id.chatui_id_chat_view_holder, initPromptViewHolder(itemView));
        return itemView;
    }

    @Override
    protected void takeViewHolder(Object viewHolder) {
        // Subclasses cast mViewHolder back to the holder type their initPromptViewHolder returns.
        mViewHolder = (BasePromptViewHolder) viewHolder;
    }
}
