/*
 * Int constants that tag contact list groups, with an IntDef so that lint checks that only these
 * values are passed where TagId is used. The annotation has source retention, so it does not exist
 * at runtime.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标签id定义
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({
        TagId.MY_GROUPS,

        TagId.COLLEAGUE,
        TagId.CLIENT_OR_OWNER,

        TagId.LABEL_MY_GROUPS,
        TagId.LABEL_MY_FOLLOWING,
        TagId.LABEL_RECENT_CONTACTS
})
public @interface TagId {

    /**
     * 正常群聊分组
     */
    int MY_GROUPS = -1;

    /**
     * 同事
     */
    int COLLEAGUE = 1;

    /**
     * 我经纪的客户或者房东列表
     */
    int CLIENT_OR_OWNER = 2;

    /**
     * 标签容器—— 我的客户组
     */
    int LABEL_MY_GROUPS = -10;

    /**
     * 标签容器—— 我关注的用户
     */
    int LABEL_MY_FOLLOWING = -11;

    /**
     * 标签容器—— 最近联系人
     */
    int LABEL_RECENT_CONTACTS = -12;


}
