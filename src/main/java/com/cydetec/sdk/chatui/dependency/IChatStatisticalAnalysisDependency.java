package com.cydetec.sdk.chatui.dependency;

import android.support.annotation.NonNull;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.Map;

/**
 * Analytics sink. Action map keys come from the interfaces in ChatStatisticalAnalysisEvent, and
 * the map itself must not be null. Top bar arguments follow the signature order: businessType
 * (long), then businessId and ucid.
 */
public interface IChatStatisticalAnalysisDependency {

    /**
     * 用于聊天页面数据统计采集
     */
    void onEvent(String eid, String pid, @NonNull Map<String, String> action);

    /**
     * 用于聊天页面数据统计采集
     */
    void onEvent(String eid, @NonNull Map<String, String> action);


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
     * @param position      答案位置
     * @param questionType  提问类别
     * @param answerId      答案id
     * @param msgId         消息id
     * @param answerContent 答案内容
     */
    void onSmartAssistantNoticeItemClickEvent(int position, String questionType, String answerId, long msgId, String answerContent);


    /**
     * 聊天页头部点击
     *
     * @param businessId   业务id
     * @param businessType 业务类型
     * @param ucid         点击人的ucid
     */
    void onChatTopBarClickEvent(long businessType, int businessId, int ucid);


    /**
     * 聊天页头部可见
     *
     * @param businessId   业务id
     * @param businessType 业务类型
     * @param ucid         点击人的ucid
     */
    void onChatTopBarAppearEvent(long businessType, int businessId, int ucid);

}
