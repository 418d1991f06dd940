package com.cydetec.sdk.chatui.dependency.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.dependency.IChatFunctionItemDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;

public class DefaultChatFunctionItemDependency implements IChatFunctionItemDependency {

    @Override
    public void onChatFunctionItemClicked(@NonNull Activity activityContext, ConvBean convBean, @NonNull ChatFunctionItem item) {
        // A null item does nothing despite the annotation.
        if (item != null) {
            switch (item.funcType) {
                // Only type 11 offers its url to SchemeUtil first, and this needs a non-null
                // convBean. An intercepted url skips the jump. Every other case jumps.
                case 11:
                    if (SchemeUtil.interceptUrlSchemeInSDK(activityContext, convBean.convId, item.url)) {
                        return;
                    }
                    break;
            }
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatFunctionItemActivity(activityContext, convBean, item);
        }
    }

    /**
     * Activity results are ignored by default.
     */
    @Override
    public void onChatActivityResult(Context activityContext, int requestCode, int resultCode, Intent data) {

    }

}
