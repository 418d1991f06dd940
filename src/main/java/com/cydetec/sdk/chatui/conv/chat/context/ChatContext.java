/*
 * Holds per-conversation state for the chat UI: the conversation details, the current account, a
 * member map keyed by ucid, a ChatState and the message-operation dependency passed in at
 * construction. setConvBean rebuilds the member map from the conversation's members each time, so
 * lookups through getMemberByUserId follow the latest conversation set. The ChatInfoBean and
 * ChatState are created once per context and never replaced, so callers holding getChatState()
 * keep seeing the same object.
 */
package com.cydetec.sdk.chatui.conv.chat.context;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 对话 context
 */

public class ChatContext {

    private final ChatInfoBean mChatInfo;
    private final ChatState mState;
    private final IChatMsgOperationDependency mChatMsgOperationDependency;

    public ChatContext(IChatMsgOperationDependency chatMsgOperationDependency) {
        this.mChatInfo = new ChatInfoBean();
        this.mState = new ChatState();
        this.mChatMsgOperationDependency = chatMsgOperationDependency;
    }

    /**
     * 获取 消息操作依赖
     *
     * @return 消息操作依赖
     */
    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        return mChatMsgOperationDependency;
    }


    /**
     * 设置对话详情
     *
     * @param convBean 对话详情
     */
    public void setConvBean(ConvBean convBean) {
        // A null convBean still clears the member map, because an empty map is passed on to
        // setUserInfo.
        mChatInfo.mConvBean = convBean;
        Map<String, ShortUserInfo> memberNicknameMap =
                convBean != null && !convBean.members.isEmpty()
                        ? new HashMap<>(convBean.members.size()) : Collections.<String, ShortUserInfo>emptyMap();
        if (convBean != null) {
            for (ShortUserInfo shortUserInfo : convBean.members) {
                // Keyed by ucid; if two members share a ucid, the later one in the list wins.
                memberNicknameMap.put(shortUserInfo.ucid, shortUserInfo);
            }
        }
        setUserInfo(memberNicknameMap);
    }

    /**
     * 获取对话详情
     *
     * @return 对话详情
     */
    public ConvBean getConvBean() {
        return mChatInfo.mConvBean;
    }

    /**
     * 设置账户详情
     *
     * @param myInfoBean 账户详情
     */
    public void setMyInfo(MyInfoBean myInfoBean) {
        mChatInfo.mMyInfoBean = myInfoBean;
    }

    /**
     * 设置聊天用户信息
     *
     * @param info 成员id 和 详情 map 集合
     */
    public void setUserInfo(Map<String, ShortUserInfo> info) {
        // Replaces rather than merges: the old entries go first, and a null map leaves the map
        // empty.
        mChatInfo.mChatUserInfoMap.clear();
        if (info != null) {
            mChatInfo.mChatUserInfoMap.putAll(info);
        }
    }

    /**
     * 根据 id 获取成员信息
     *
     * @param userId 成员 id
     * @return 成员信息
     */
    @Nullable
    public ShortUserInfo getMemberByUserId(String userId) {
        // Null or empty ids return null without touching the map.
        return TextUtils.isEmpty(userId) ? null : mChatInfo.mChatUserInfoMap.get(userId);
    }


    /**
     * @return 获取账户详情
     */
    public MyInfoBean getMyInfo() {
        return mChatInfo.mMyInfoBean;
    }

    /**
     * 获取ChatState
     *
     * @return ChatState
     */
    @NonNull
    public ChatState getChatState() {
        return mState;
    }

    /**
     * @return 获取当前账户 id
     */
    @NonNull
    public String getMyUserId() {
        // Falls back to the empty string both when no account is set and when its userId is null,
        // so callers always get a non-null result.
        String myUserId = "";
        if (mChatInfo.mMyInfoBean != null) {
            myUserId = mChatInfo.mMyInfoBean.userId;
            myUserId = myUserId != null ? myUserId : "";
        }
        return myUserId;
    }

    /**
     * 
     * @return 是否是群聊
     */
    public boolean isGroupChat() {
        // convType 2 表示群聊
        return mChatInfo.mConvBean != null && mChatInfo.mConvBean.convType == 2;
    }

}
