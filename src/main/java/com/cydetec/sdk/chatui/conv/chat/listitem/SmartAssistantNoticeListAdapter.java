/*
 * Renders the answer list of a smart-assistant notice message, one row per AnswerInfo. Tapping a
 * row reports the click to the SDK's statistics dependency and then posts a
 * SmartAssistantNoticeItemClickEvent on the default EventBus. The message id and question type are
 * fixed at construction and attached to every click report, so one adapter serves one message.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.ui.view.fulllist.FullListAdapter;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.msg.SmartAssistantNoticeMsgBean;

import org.greenrobot.eventbus.EventBus;

public class SmartAssistantNoticeListAdapter extends FullListAdapter<SmartAssistantNoticeMsgBean.AnswerInfo> {

    private final long mMsgId;
    private final String mQuestionType;

    public SmartAssistantNoticeListAdapter(Context context, long msgId, String questionType) {
        super(context);
        this.mMsgId = msgId;
        this.mQuestionType = questionType;
    }

    @Override
    public View getView(ViewGroup parent, int position, final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        View view = null;
        // Only type -1 builds a row; for any other type, view stays null and null is returned.
        switch (answerInfo.type) {
            // text answer
            case -1:
                view = initTextMsgNoticeView(parent, position, answerInfo);
                break;
            default:
                break;
        }

        return view;
    }

    private View initTextMsgNoticeView(ViewGroup parent, final int position, final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        // attachToRoot is false, so the parent only supplies layout params and the list adds the
        // row itself.
        final View view = mInflate.inflate(R.layout.chatui_chat_item_smart_assistant_notice_text, parent, false);
        TextView chatSmartAssistantContent = ViewHelper.findView(view, R.id.tv_smart_assistant_content);

        // The trimmed payload is what gets displayed, while the statistics call below receives the
        // untrimmed answerInfo.payload.
        String payload = StringUtil.trim(answerInfo.payload);
        chatSmartAssistantContent.setText(payload);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 from the analytics bridge ends the click here, so neither the
                // statistics report nor the event happens.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeItemClickEvent(position,
                        answerInfo.id,
                       answerInfo.payload,
                        mMsgId,
                        mQuestionType);
                // The event carries the whole AnswerInfo; position, msg id and question type go
                // only to statistics.
                EventBus.getDefault().post(new SmartAssistantNoticeItemClickEvent(answerInfo));
            }
        });

        return view;
    }
}
