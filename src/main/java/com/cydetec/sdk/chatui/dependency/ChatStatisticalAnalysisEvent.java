package com.cydetec.sdk.chatui.dependency;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据统计分析的事件key 值
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
        // Lint accepts only these constants wherever this annotation is used. The PID and the
        // event ids share one set. The retention is source-only, so nothing is enforced at
        // runtime.
        ChatStatisticalAnalysisEvent.PID_IM_APP,
        ChatStatisticalAnalysisEvent.EVENT_ID_MSG_ITEM_CLICK,
        ChatStatisticalAnalysisEvent.EVENT_ID_CONV_ITEM_CLICK,
        ChatStatisticalAnalysisEvent.EVENT_ID_SMART_ASSISTANT_NOTICE_CLICK,
        ChatStatisticalAnalysisEvent.EVENT_CHAT_TOP_BAR_APPEAR,
        ChatStatisticalAnalysisEvent.EVENT_CHAT_TOP_BAR_CLICK,
})
public @interface ChatStatisticalAnalysisEvent {

    /**
     * 消息页统计分析数据上报——数据字典 PID
     */
    String PID_IM_APP = "im_app";
    // Event ids are numeric strings because onEvent takes the eid as a String. Pass them
    // unchanged.
    String EVENT_ID_MSG_ITEM_CLICK = "12135";
    String EVENT_ID_CONV_ITEM_CLICK = "12149";
    String EVENT_ID_SMART_ASSISTANT_NOTICE_CLICK = "11665";
    String EVENT_CHAT_TOP_BAR_APPEAR = "12147";
    String EVENT_CHAT_TOP_BAR_CLICK = "12148";

    //公共字段
    interface IMBaseAction {
        /**
         * Keys that every action map shares when its interface extends this one. Map values are
         * Strings, as onEvent requires.
         */
        String ACTION_ACTION = "action";
        String ACTION_BUNDLEIDENTIFIER = "bundleIdentifier";//字段名：bundleIdentifier 含义：端 用于区分埋点
        String ACTION_BUNDLENAME = "bundleName";//字段名：bundleName 含义：项目名称 用于区分埋点
        String ACTION_CONV_ID = "conv_id";// 会话id
    }

    /**
     * 消息页点击事件
     * EVENT_ID_MSG_ITEM_CLICK = "12135";
     */
    interface MsgItemClickAction extends IMBaseAction {
        String ACTION_CONV_TYPE = "conv_type";//会话类型
        String ACTION_MSG_TYPE = "msg_type";//字段名：msg_type 含义：消息类型
        String ACTION_MSG_ID = "msg_id";//字段名：msg_id 含义：消息ID
        String ACTION_FROM_UCID = "from_ucid";//字段名：from_ucid
        String ACTION_CLICK_UCID = "click_ucid";//字段名：click_ucid 含义：uc_id或端ucid
        String ACTION_PAYLOAD = "payload";//字段名：payload 含义：点击消息原始的扩展字段
    }

    /**
     * 会话页列表点击事件
     * EVENT_ID_CONV_ITEM_CLICK = "12149";
     */
    interface ConvItemClickAction extends IMBaseAction {
        /**
         * Redeclares the inherited ACTION_ACTION with the same value, so both names resolve to
         * "action".
         */
        String ACTION_ACTION = "action";//	包含所有的点击属性字段
        String ACTION_CLICK_UCID = "click_ucid";//	字段名：click_ucid 含义：uc_id或端ucid
        String ACTION_CONV_TYPE = "conv_type";//	会话类型
    }

    /**
     * 		智能助理消息点击
     * EVENT_ID_SMART_ASSISTANT_NOTICE_CLICK = "11665";
     */
    interface SmartAssistantNoticeItemClickAction {
        /**
         * This interface does not extend IMBaseAction, so the common keys are not part of it. The
         * map key sent is the string value, not the constant name: ACTION_QUESTION_TYPE sends
         * "answer_type".
         */
        String ACTION_QUESTION_TYPE = "answer_type";//	字段名：answer_type 含义：提问类别
        String ACTION_ANSWER_ID = "answer_id";//	字段名：answer_id 含义：答案id
        String ACTION_ANSWER_POSITION = "answer_positon";//	字段名：answer_positon 含义：答案位置
        String ACTION_ANSWER_CONTENT = "answer_content";//	字段名：answer_content 含义：答案内容
        String ACTION_EN_NAME = "en_name";//	字段名：en_name 含义：接待ucid
        String ACTION_MSG_ID = "massage_id";//	字段名：massage_id 含义：消息ID
    }

    // Both top bar events, appear and click, use the same key set.
    interface ChatTopBarClickAndAppearAction extends IMBaseAction {
        String ACTION_CLICK_UCID = "click_ucid";//字段名：click_ucid 含义：uc_id或端ucid
        String ACTION_BUSINESSID = "businessId";
        String ACTION_STYLETYPE = "styleType";
    }
}
