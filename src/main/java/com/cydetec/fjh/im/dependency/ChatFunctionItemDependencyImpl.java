/*
 * Plus-button function-item dependency that keeps the SDK default behavior. The constructor is
 * empty and the activity-result override only delegates to super, leaving a place to handle
 * results of items started for a result.
 */
package com.cydetec.fjh.im.dependency;

import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.chatui.dependency.impl.DefaultChatFunctionItemDependency;

/**
 * 加号按钮-子项功能业务依赖，针对各个子项进行业务拓展<br/>
 * <p>
 * 如果子项涉及到startActivityForResult的操作，可以重载此方法在onActivityResult回调中处理业务逻辑<br>
 * <p>
 * refer: com.cydetec.sdk.chatui.dependency.impl.DefaultChatFunctionItemDependency
 */
public class ChatFunctionItemDependencyImpl extends DefaultChatFunctionItemDependency {


    public ChatFunctionItemDependencyImpl() {
    }

    @Override
    public void onChatActivityResult(Context activityContext, int requestCode, int resultCode, Intent data) {
        super.onChatActivityResult(activityContext, requestCode, resultCode, data);
    }
}
