/*
 * Event that wraps one SmartAssistantNoticeMsgBean.AnswerInfo in a public, non-final field set by
 * the constructor.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.SmartAssistantNoticeMsgBean;

public class SmartAssistantNoticeItemClickEvent {

    public SmartAssistantNoticeMsgBean.AnswerInfo answerInfo;

    public SmartAssistantNoticeItemClickEvent(SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        this.answerInfo = answerInfo;
    }

}
