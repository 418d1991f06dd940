package com.cydetec.sdk.chatui.conv.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 卡片几的定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CardId {
    //卡片1
    int CARD_ONE = 1;
}
