package com.cydetec.sdk.chatui.dependency.impl;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.HashMap;
import java.util.Map;

public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {

    @Override
    public void onSmartAssistantNoticeItemClickEvent(int answerPosition, String answerId, String answerContent,
                                                     long msgId, String questionType) {
        Map<String, String> action = new HashMap<>();
        action.put("en_name", "AnswerClick");
        action.put("answer_id", answerId);
        action.put("answer_positon", answerPosition + "");
        action.put("answer_content", answerContent);
        action.put("massage_id", msgId + "");
        action.put("answer_type", questionType);
        onEvent("11665", action);
    }

    @Override
    public void onConvItemClickEvent(ConvBean convBean) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        data.put("conv_type", String.valueOf(convBean.convType));
        data.put("conv_id", String.valueOf(convBean.convId));
        data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        data.put("action", "click");
        onEvent("im_app", "12149", data);
    }

    @Override
    public void onMsgItemClickEvent(Msg msg, ConvBean convBean) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        data.put("msg_type", String.valueOf(msg.getMsgType()));
        data.put("msg_id", String.valueOf(msg.getMsgId()));
        data.put("conv_type", String.valueOf(convBean.convType));
        data.put("conv_id", String.valueOf(convBean.convId));
        data.put("from_ucid", msg.getMsgFrom());
        data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        data.put("action", "click");
        // 消息类型330时附带消息内容
        if (msg.getMsgType() == 330) {
            data.put("payload", msg.getMsgContent());
        }
        onEvent("im_app", "12135", data);
    }

    private void buildChatTopBarCommonActions(long conv_id, int styleType, int businessId, Map<String, String> data) {
        buildBundleInfo(data);
        data.put("conv_id", String.valueOf(conv_id));
        data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        data.put("businessId", String.valueOf(businessId));
        data.put("styleType", String.valueOf(styleType));
    }

    @Override
    public void onChatTopBarAppearEvent(long conv_id, int styleType, int businessId) {
        Map<String, String> data = new HashMap<>();
        buildChatTopBarCommonActions(conv_id, styleType, businessId, data);
        data.put("action", "appear");
        onEvent("im_app", "12147", data);
    }

    @Override
    public void onChatTopBarClickEvent(long conv_id, int styleType, int businessId) {
        Map<String, String> data = new HashMap<>();
        buildChatTopBarCommonActions(conv_id, styleType, businessId, data);
        data.put("action", "click");
        onEvent("im_app", "12148", data);
    }

    @Override
    public void onEvent(String eventId, @NonNull Map<String, String> action) {
    }

    @Override
    public void onEvent(String pid, String eventId, @NonNull Map<String, String> action) {
    }

    private void buildBundleInfo(@NonNull Map<String, String> action) {
        action.put("bundleIdentifier", ContextHolder.appContext().getApplicationInfo().packageName);
        action.put("bundleName", String.valueOf(ContextHolder.appContext().getPackageManager()
                .getApplicationLabel(ContextHolder.appContext().getApplicationInfo())));
    }
}
