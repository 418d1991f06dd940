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
        AgentInfoVo mMyInfo = SPManager.getInstance().getUserInfo();
        // Returns null when no user info is stored. The org name and code are wrapped together in
        // a UserOrgBean.
        return mMyInfo == null ? null : new MyInfoBean(mMyInfo.id, mMyInfo.name, mMyInfo.avatar, mMyInfo.cityName, mMyInfo.cityCode, new UserOrgBean(mMyInfo.orgName, mMyInfo.orgCode));
    }

    @Override
    public boolean isDebug() {
        // The debug flag comes from the CommonSdk dependency.
        return CommonSdk.getDependency().isDebug();
    }
}
