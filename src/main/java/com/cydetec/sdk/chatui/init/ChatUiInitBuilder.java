package com.cydetec.sdk.chatui.init;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.common.utils.CommonSdk;
import com.cydetec.common.utils.init.CommonSdkDependency;
import com.cydetec.common.utils.init.CommonSdkDependencyDefaultImpl;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionCache;
import com.cydetec.sdk.chatui.dependency.IChatUiBusinessDependency;
import com.cydetec.sdk.chatui.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.dependency.impl.DefaultChatUiBusinessDependency;
import com.cydetec.sdk.chatui.net.ChatImageLoader;
import com.cydetec.sdk.im.param.IMParam;

public class ChatUiInitBuilder {
    private final Context mContext;
    private boolean mNeedInitCommonSDK = true;
    private boolean mNeedInitIMSDK = true;
    @Nullable
    private CommonSdkDependency mCommonSdkDependency;
    private IMParam mIMParam;
    @NonNull
    private IChatUiSdkDependency mChatUiDependency;

    @NonNull
    private IChatUiBusinessDependency mChatUiBusinessDependency;

    private ChatUiInitBuilder(Context context) {
        mContext = context;
    }

    public static ChatUiInitBuilder with(@NonNull Context context) {
        return new ChatUiInitBuilder(context);
    }

    public ChatUiInitBuilder shouldInitCommonSdk(boolean need) {
        mNeedInitCommonSDK = need;
        return this;
    }

    /**
     * 初始化Common sdk
     *
     * @param dependency dependency
     * @return ChatUiInitBuilder
     */
    public ChatUiInitBuilder initCommonSdk(@Nullable CommonSdkDependency dependency) {
        mCommonSdkDependency = dependency;

        mNeedInitCommonSDK = true;
        return this;
    }

    public ChatUiInitBuilder shouldInitIMSDK(boolean need) {
        mNeedInitIMSDK = need;
        return this;
    }

    /**
     * 初始化IM sdk
     *
     * @param imParam imParam
     * @return ChatUiInitBuilder
     */
    public ChatUiInitBuilder initIMSDK(@NonNull IMParam imParam) {
        mIMParam = imParam;
        mNeedInitIMSDK = true;
        return this;
    }

    /**
     * 初始化ChatUiSdk实现依赖注入
     *
     * @param dependency dependency
     * @return ChatUiInitBuilder
     */
    public ChatUiInitBuilder initChatUiSdk(@NonNull IChatUiSdkDependency dependency) {
        Objects.requireNonNull(dependency);
        mChatUiDependency = dependency;
        return this;
    }

    /**
     * 业务面依赖注入
     */
    public ChatUiInitBuilder initChatUiBusinessDependency(@NonNull IChatUiBusinessDependency dependency) {
        Objects.requireNonNull(dependency);
        mChatUiBusinessDependency = dependency;
        return this;
    }

    public void doInit() {
        Objects.requireNonNull(mChatUiDependency, "mChatUiDependency can not be null");
        if (mNeedInitCommonSDK) {
            if (mCommonSdkDependency == null) {
                mCommonSdkDependency = new CommonSdkDependencyDefaultImpl();
            }
        } else {
            // 表明外部已经调用CommonSdk.init()
            mCommonSdkDependency = CommonSdk.getDependency();
            Objects.requireNonNull(mCommonSdkDependency, "need init Common SDk");
        }
        // Init common sdk before network
        if (mNeedInitCommonSDK) {
            CommonSdk.init(mContext, mCommonSdkDependency);
        }
        // init Im sdk
        if (mNeedInitIMSDK) {
            Objects.requireNonNull(mIMParam, "need init IM SDK");
            ChatUiSdk.initIM(mContext, mIMParam);
        }

        // init ChatUiSdk
        if (mChatUiBusinessDependency == null) {
            mChatUiBusinessDependency = new DefaultChatUiBusinessDependency();
        }
        ChatUiSdk.init(mContext, mChatUiDependency, mChatUiBusinessDependency);

        ChatImageLoader.init(mContext);
        ChatFunctionCache.get().init(mContext);
    }

}
