/*
 * Gives the chat SDK the logged-in user's profile and the debug flag. The user is read from
 * SPManager and the flag from the CommonSdk dependency.
 */
package com.cydetec.fjh.im.dependency;

import android.support.annotation.Nullable;

import com.cydetec.common.utils.CommonSdk;
import com.cydetec.fjh.bean.AgentInfoVo;
import com.cydetec.fjh.util.SPManager;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;
import com.cydetec.sdk.chatui.dependency.IChatUiSdkDependency;

/**
 * 聊天核心sdk依赖信息
 * {@link IChatUiSdkDependency}
 */
public class ChatUiSdkDependencyImpl implements IChatUiSdkDependency {

    /**
     * 登录用户信息
     */
    @Nullable
    @Override
    public MyInfoBean getMyInfo() {
        AgentInfoVo myInfo = SPManager.getInstance().getUserInfo();
        // With no stored user this returns null. Otherwise it copies id, name, avatar, city name
        // and code, and a UserOrgBean of org name and code.
        return myInfo == null ? null : new MyInfoBean(myInfo.id, myInfo.name, myInfo.avatar, myInfo.cityName, myInfo.cityCode, new UserOrgBean(myInfo.orgName, myInfo.orgCode));
    }

    @Override
    public boolean isDebug() {
        return CommonSdk.getDependency().isDebug();
    }
}
