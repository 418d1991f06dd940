/*
 * Collects the arguments for the chat fragment into one Bundle through chained calls: user and
 * conversation ids, two boolean flags, preset input text, a message id to scroll to, and messages
 * to send. Each message method turns its bean into a string, through MsgContentUtils or JsonTools,
 * and pairs it with a fixed int type code. The pair is appended to a lazily created
 * MsgBodyTransferBean, which is put back under EXTRA_MSG_BODY after each addition. Null or empty
 * inputs are skipped silently. Only mismatched list sizes in msg(List, List) throw.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 		ChatFragment参数构建类
 */
public class ChatFragmentExtrasBuilder implements IChatFragmentErtrasBuilderActions, IUserInfo {
    // 存放注入数据的Bundle
    final Bundle mExtras = new Bundle();

    /**
     *	消息会话的Extra key
     */
    public static final String EXTRA_SEND_TO_CURRENT_CONV = "com.cydetec.sdk.chatui.conv.to_current_conv";
    public static final String EXTRA_USER_ID = "com.cydetec.sdk.chatui.conv.conv_user_id";
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.conv_id";
    public static final String EXTRA_WITHOUT_CONV = "com.cydetec.sdk.chatui.conv.without_conv";
    /**
     * Holds the JSON given to the String constructor, and only when that JSON is non-empty.
     */
    public static final String EXTRA_SRC = "com.cydetec.sdk.chatui.conv.conv_src";
    /**
     * Holds the MsgBodyTransferBean with every queued message, in call order.
     */
    public static final String EXTRA_MSG_BODY = "com.cydetec.sdk.chatui.conv.msg_body";
    public static final String EXTRA_PRESET_TEXT = "com.cydetec.sdk.chatui.conv.preset_text";
    /**
     * Stored by scrollToMsg without any check, so 0 or a negative id is written as given.
     */
    public static final String EXTRA_SCROLL_TO_MSG_ID = "com.cydetec.sdk.chatui.conv.scroll_to_msg_id";

    /**
     * 创建ChatFrgmentExtrasBuilder
     */
    public ChatFragmentExtrasBuilder() {
        super();
    }

    public ChatFragmentExtrasBuilder(String srcJson) {
        super();
        // A null or empty srcJson leaves EXTRA_SRC absent, not mapped to an empty value.
        if (!TextUtils.isEmpty(srcJson)) {
            mExtras.putString(EXTRA_SRC, srcJson);
        }
    }


    /**
     * Stays null until the first message is added, then is shared by every add method so that
     * messages accumulate across calls.
     */
    private MsgBodyTransferBean mMsgBodyTransferBean;

    @Override
    public IChatFragmentErtrasBuilderActions userId(@NonNull String userId) {
        mExtras.putString(EXTRA_USER_ID, userId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions convId(long conversationId) {
        mExtras.putLong(EXTRA_CONV_ID, conversationId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions withoutConv() {
        // Both flags can only be set to true; nothing in this builder clears them.
        mExtras.putBoolean(EXTRA_WITHOUT_CONV, true);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions sendToCurrentConv() {
        mExtras.putBoolean(EXTRA_SEND_TO_CURRENT_CONV, true);
        return this;
    }

    @Override
    public Bundle get() {
        // Returns the builder's own Bundle, so later builder calls still change what the caller
        // holds.
        return mExtras;
    }


    /**
     * Creates the bean on first use, so a builder with no messages never writes EXTRA_MSG_BODY.
     */
    private void checkMsgBodyTransferBean() {
        if (mMsgBodyTransferBean == null) {
            mMsgBodyTransferBean = new MsgBodyTransferBean();
        }
    }

    private void addMsgExtra(int msgType, String msgContent) {
        if (!TextUtils.isEmpty(msgContent)) {
            checkMsgBodyTransferBean();
            mMsgBodyTransferBean.addMsg(msgType, msgContent);
            // The same bean object is put again after each addition, so the Bundle entry always
            // reflects every message so far.
            mExtras.putParcelable(EXTRA_MSG_BODY, mMsgBodyTransferBean);
        }
    }

    private void addMsgExtraList(int msgType, List<String> msgContentList) {
        if (CollectionUtil.isNotEmpty(msgContentList)) {
            checkMsgBodyTransferBean();
            mMsgBodyTransferBean.addMsg(msgType, msgContentList);
            mExtras.putParcelable(EXTRA_MSG_BODY, mMsgBodyTransferBean);
        }
    }

    /**
     * Example: types [1, 5] with contents ["a", "b"] gives addMsg(1, "a") then addMsg(5, "b").
     * Sizes 2 and 3 throw IllegalArgumentException. A null or empty list on either side adds
     * nothing.
     */
    private void addMsgExtraList(List<Integer> msgTypes, List<String> msgContentList) {
        if (CollectionUtil.isNotEmpty(msgContentList) && CollectionUtil.isNotEmpty(msgTypes)) {
            if (msgContentList.size() != msgTypes.size()) {
                throw new IllegalArgumentException("msgContentList.size() != msgTypes.size()!");
            }
            checkMsgBodyTransferBean();
            for (int i = 0; i < msgContentList.size(); i++) {
                mMsgBodyTransferBean.addMsg(msgTypes.get(i), msgContentList.get(i));
            }
            mExtras.putParcelable(EXTRA_MSG_BODY, mMsgBodyTransferBean);
        }
    }

    @Override
    public IExtras presetText(@NonNull CharSequence presetText) {
        // Empty text leaves EXTRA_PRESET_TEXT unset. The method returns this typed as IExtras
        // rather than as the builder-actions type.
        if (!TextUtils.isEmpty(presetText)) {
            mExtras.putCharSequence(EXTRA_PRESET_TEXT, presetText);
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions textMsg(@NonNull String text) {
        if (!TextUtils.isEmpty(text)) {
            addMsgExtra(-1, text);
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions imageMsg(@NonNull File localImageFilePath) {
        if (localImageFilePath != null) {
            addMsgExtra(-2, localImageFilePath.getAbsolutePath());
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions imageMsg(@NonNull ImageMsgBean imageMsgBean) {
        if (imageMsgBean != null) {
            // The bean is formatted to a string first. If the formatter returns an empty string,
            // addMsgExtra drops the message.
            addMsgExtra(-2, MsgContentUtils.formatImageMsgBean(imageMsgBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions scheduleCard(@NonNull ScheduleCardBean scheduleCardBean) {
        if (scheduleCardBean != null) {
            addMsgExtra(5, MsgContentUtils.formatScheduleCardBean(scheduleCardBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions urlCard(@NonNull UrlCardBean urlCardBean) {
        if (urlCardBean != null) {
            addMsgExtra(99, MsgContentUtils.formatUrlCardBean(urlCardBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions fileMsg(@NonNull FileMsgBean fileMsgBean) {
        if (fileMsgBean != null) {
            addMsgExtra(-6, MsgContentUtils.formatFileBean(fileMsgBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseCard(@NonNull SecondHandHouseCardBean secondHandHouseCardBean) {
        if (secondHandHouseCardBean != null) {
            addMsgExtra(1, MsgContentUtils.formatSecondHandHouseCardBean(secondHandHouseCardBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseCardList(@NonNull List<SecondHandHouseCardBean> secondHandHouseCardBeanList) {
        // Beans that format to empty content are dropped. Example: three beans, one formatting to
        // "", give two type-1 messages added in a single list call. If all are dropped, nothing is
        // added.
        if (CollectionUtil.isNotEmpty(secondHandHouseCardBeanList)) {
            List<String> msgList = new ArrayList<>(secondHandHouseCardBeanList.size());
            for (SecondHandHouseCardBean secondHandHouseCardBean : secondHandHouseCardBeanList) {
                String msgContent = MsgContentUtils.formatSecondHandHouseCardBean(secondHandHouseCardBean);
                if (!TextUtils.isEmpty(msgContent)) {
                    msgList.add(msgContent);
                }
            }
            if (!msgList.isEmpty()) {
                addMsgExtraList(1, msgList);
            }
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions newHouseCard(@NonNull NewHouseMsgBean newHouseMsgBean) {
        if (newHouseMsgBean != null) {
            addMsgExtra(6, MsgContentUtils.formatNewHouseCardBean(newHouseMsgBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions communityCard(@NonNull CommunityCardBean communityCardBean) {
        if (communityCardBean != null) {
            addMsgExtra(7, MsgContentUtils.formatCommunityCardBean(communityCardBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions groupInvitationCardMsgCard(@NonNull GroupInvitationCardMsgBean groupInvitationCardMsgBean) {
        if (groupInvitationCardMsgBean != null) {
            addMsgExtra(122, MsgContentUtils.formatGroupInvitationCardBean(groupInvitationCardMsgBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions systemNoticeMsg(@NonNull SystemNoticeBean systemNoticeBean) {
        if (systemNoticeBean != null) {
            addMsgExtra(-7, MsgContentUtils.formatSystemNoticeBean(systemNoticeBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseOnlineDaikanMsg(@NonNull SecondHandHouseCardBean secondHandHouseCardBean) {
        if (secondHandHouseCardBean != null) {
            // Unlike the card methods, this one serializes the whole bean with JsonTools. The
            // rushi variant below does the same but with type 3.
            addMsgExtra(2, JsonTools.toJson(secondHandHouseCardBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseRushiDaikanMsg(@NonNull SecondHandHouseCardBean secondHandHouseCardBean) {
        if (secondHandHouseCardBean != null) {
            addMsgExtra(3, JsonTools.toJson(secondHandHouseCardBean));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions msg(int msgType, String msgContent) {
        // Raw pass-through: any type code is accepted, and only empty content is skipped.
        addMsgExtra(msgType, msgContent);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions msg(List<Integer> msgTypes, List<String> msgContents) {
        addMsgExtraList(msgTypes, msgContents);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions scrollToMsg(long msgId) {
        mExtras.putLong(EXTRA_SCROLL_TO_MSG_ID, msgId);
        return this;
    }
}
