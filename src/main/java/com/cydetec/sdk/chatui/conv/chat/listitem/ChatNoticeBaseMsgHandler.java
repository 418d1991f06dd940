/*
 * Base for message rows drawn as one centred notice line. It inflates the shared notice layout and
 * stores a ChatNoticeViewHolder in the row's tag, then hands that holder back through
 * takeViewHolder; subclasses only fill the text in bindView.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;

/**
 * A message shown as a centred notice line instead of a bubble, the same on both sides.
 */
public abstract class ChatNoticeBaseMsgHandler extends MsgItemHandler {

    protected ChatNoticeViewHolder mViewHolder;

    protected ChatNoticeBaseMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @NonNull
    @Override
    protected View createItemView(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.chatui_chat_item_chat_notice, parent, false);
        // getView reads this tag back and passes it to takeViewHolder, so a row without it would
        // give a null holder to the cast below.
        itemView.setTag(R.id.chatui_id_chat_view_holder, new ChatNoticeViewHolder(itemView));
        return itemView;
    }

    @Override
    protected void takeViewHolder(Object viewHolder) {
        mViewHolder = (ChatNoticeViewHolder) viewHolder;
    }

    /**
     * Redeclared public here, so every subclass must declare bindView public as well, since Java
     * forbids narrowing it again.
     */
    @Override
    public abstract void bindView();
}
