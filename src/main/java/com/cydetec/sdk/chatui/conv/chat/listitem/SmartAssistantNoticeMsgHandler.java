/*
 * Binds a smart-assistant notice message by parsing its JSON content into a
 * SmartAssistantNoticeMsgBean. A fresh SmartAssistantNoticeListAdapter carrying the bean's msg_id
 * and type is attached to the holder's FullListView and fed the answers. bindView casts
 * mViewHolder to the type initPromptViewHolder returns, so the two must stay in step.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.ui.view.fulllist.FullListView;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.msg.SmartAssistantNoticeMsgBean;

import java.util.ArrayList;
import java.util.List;

public class SmartAssistantNoticeMsgHandler extends BasePromptMsgHandler {

    public SmartAssistantNoticeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public BasePromptViewHolder initPromptViewHolder(View view) {
        return new SmartAssistantNoticeViewHolder(view);
    }

    @Override
    public int layoutResId() {
        return R.layout.chatui_chat_item_smart_assistant_notice;
    }

    @Override
    public void bindView() {
        final SmartAssistantNoticeMsgBean msgBean = JsonTools.fromJson(mMsg.getMsgContent(), SmartAssistantNoticeMsgBean.class);

        // When parsing yields null, bindView returns early and the list view keeps whatever
        // adapter it already had.
        if (msgBean == null) {
            return;
        }

        SmartAssistantNoticeViewHolder noticeHolder = (SmartAssistantNoticeViewHolder) mViewHolder;
        // A new adapter is built on every bind, so its msg_id and type always match the message
        // being shown.
        SmartAssistantNoticeListAdapter adapter = new SmartAssistantNoticeListAdapter(mContext,
                msgBean.msg_id, msgBean.type);
        noticeHolder.mSmartAssistantNoticeListView.setAdapter(adapter);
        // Copying into a new list turns a null or empty answer field into an empty list, and the
        // adapter never holds the bean's own list.
        List<SmartAssistantNoticeMsgBean.AnswerInfo> list = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(msgBean.answer)) {
            list.addAll(msgBean.answer);
        }
        adapter.setData(list);
    }

    public static class SmartAssistantNoticeViewHolder extends BasePromptViewHolder {
        public final FullListView mSmartAssistantNoticeListView;

        public SmartAssistantNoticeViewHolder(@NonNull View convertView) {
            mSmartAssistantNoticeListView = ViewHelper.findView(convertView, R.id.lv_smart_assistant);
        }
    }
}
