/*
 * Declares the message-adding and display-option half of the chat fragment argument builder. Every
 * method except presetText returns the builder-actions type so that calls can be chained.
 * ChatFragmentExtrasBuilder implements each one by turning the argument into a typed message
 * string, or by writing a Bundle value.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.support.annotation.NonNull;

import com.cydetec.sdk.im.bean.msg.CommunityCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.NewHouseMsgBean;
import com.cydetec.sdk.im.bean.msg.ScheduleCardBean;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;

import java.io.File;
import java.util.List;

/**
 * 		IChatFrgmentErtrasBuilderActions的一个组成部分，IMsgBuilder只存放增加消息的接口
 */
public interface IMsgBuilder {

    IChatFragmentErtrasBuilderActions textMsg(@NonNull String text);

    IChatFragmentErtrasBuilderActions imageMsg(@NonNull File localImageFilePath);

    IChatFragmentErtrasBuilderActions imageMsg(@NonNull ImageMsgBean imageMsgBean);

    IChatFragmentErtrasBuilderActions scheduleCard(@NonNull ScheduleCardBean scheduleCardBean);

    IChatFragmentErtrasBuilderActions urlCard(@NonNull UrlCardBean urlCardBean);

    IChatFragmentErtrasBuilderActions fileMsg(@NonNull FileMsgBean fileMsgBean);

    IChatFragmentErtrasBuilderActions secondHandHouseCard(@NonNull SecondHandHouseCardBean secondHandHouseCardBean);

    /**
     * Adds every non-empty formatted card in the list, keeping list order.
     */
    IChatFragmentErtrasBuilderActions secondHandHouseCardList(@NonNull List<SecondHandHouseCardBean> secondHandHouseCardBeanList);

    IChatFragmentErtrasBuilderActions newHouseCard(@NonNull NewHouseMsgBean newHouseMsgBean);

    IChatFragmentErtrasBuilderActions communityCard(@NonNull CommunityCardBean communityCardBean);

    IChatFragmentErtrasBuilderActions groupInvitationCardMsgCard(@NonNull GroupInvitationCardMsgBean groupInvitationCardMsgBean);

    IChatFragmentErtrasBuilderActions systemNoticeMsg(@NonNull SystemNoticeBean systemNoticeBean);

    IChatFragmentErtrasBuilderActions secondHandHouseOnlineDaikanMsg(@NonNull SecondHandHouseCardBean secondHandHouseCardBean);

    IChatFragmentErtrasBuilderActions secondHandHouseRushiDaikanMsg(@NonNull SecondHandHouseCardBean secondHandHouseCardBean);

    /**
     * Lets callers queue a message with any type code and pre-formatted content, bypassing the
     * bean formatters.
     */
    IChatFragmentErtrasBuilderActions msg(int msgType, String msgContent);

    /**
     * Both lists are matched by index; in the shown implementation, unequal sizes throw.
     */
    IChatFragmentErtrasBuilderActions msg(List<Integer> msgTypes, List<String> msgContents);

    /**
     * Returns IExtras, not the builder-actions type, so the chain continues with what IExtras
     * declares.
     */
    IExtras presetText(@NonNull CharSequence presetText);

    /**
     * Records which message the chat page should scroll to.
     */
    IChatFragmentErtrasBuilderActions scrollToMsg(long msgId);
}
