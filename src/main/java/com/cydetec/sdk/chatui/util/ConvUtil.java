/*
 * Decides whether a user belongs to a conversation by scanning a group conversation's member list
 * for a matching ucid.
 */
package com.cydetec.sdk.chatui.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * @description conversation utils
 */

public class ConvUtil {

    /**
     * 判断用户是否在群聊会话中
     *
     * @param convBean 会话信息
     * @return true:用户在群中 false：不在
     */
    public static boolean isUserInGroupConv(@NonNull ConvBean convBean, String userId) {
        // convType 2: 群聊
        if (convBean.convType == 2 && !TextUtils.isEmpty(userId)) {
            for (ShortUserInfo info : convBean.members) {
                if (userId.equals(info.ucid)) {
                    return true;
                }
            }
            // A group conversation with no member whose ucid equals userId.
            return false;
        }

        // Non-group conversations, and group conversations with an empty userId, are treated as
        // containing the user.
        return true;
    }
}
