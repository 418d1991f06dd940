package com.cydetec.sdk.chatui.dependency;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 进入IM业务的包渠道记录
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
        // Source retention means only lint checks callers; at runtime any String is accepted.
        ChatBizSrcType.SRC_KEY_PORT,
})
public @interface ChatBizSrcType {
    //包名 渠道 业务 port
    String SRC_KEY_PORT = "port";
}
