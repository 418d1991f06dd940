package com.cydetec.sdk.chatui.dependency;

import android.support.annotation.NonNull;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.Map;

/**
 * Analytics sink. Action map keys come from the interfaces in ChatStatisticalAnalysisEvent, and
 * the map itself must not be null. Top bar arguments are the conversation id, then the bar's
 * style and business id.
 */
public interface IChatStatisticalAnalysisDependency {

    /**
     * 用于聊天页面数据统计采集
     */
    void onEvent(String productId, String eventId, @NonNull Map<String, String> action);

    /**
     * 用于聊天页面数据统计采集
     */
    void onEvent(String eventId, @NonNull Map<String, String> action);


    /**
     * 会话列表点击事件数据量上报
     *
     * @param conv 点击的session
     */
    void onConvItemClickEvent(ConvBean conv);


    /**
     * 消息页消息点击事件数据量上报
     *
     * @param msg  点击的消息
     * @param conv 消息所在的session
     */
    void onMsgItemClickEvent(Msg msg, ConvBean conv);


    /**
     * 智能助理消息点击
     *
     * @param answerPosition 答案位置
     * @param answerId       答案id
     * @param answerContent  答案内容
     * @param msgId          消息id
     * @param questionType   提问类别
     */
    void onSmartAssistantNoticeItemClickEvent(int answerPosition, String answerId, String answerContent, long msgId, String questionType);


    /**
     * 聊天页头部点击
     *
     * @param convId     会话id
     * @param styleType  头部样式
     * @param businessId 业务id
     */
    void onChatTopBarClickEvent(long convId, int styleType, int businessId);


    /**
     * 聊天页头部可见
     *
     * @param convId     会话id
     * @param styleType  头部样式
     * @param businessId 业务id
     */
    void onChatTopBarAppearEvent(long convId, int styleType, int businessId);

}
