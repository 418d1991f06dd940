/*
 * Holds one user shown in member-deletion mode, with an isSelected flag that starts false and is
 * flipped by whatever code renders the selection.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.support.annotation.NonNull;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 删除用户模式，展示用户。
 */

public class GroupConvDelMembersItem {
    public boolean isSelected;
    @NonNull
    public ShortUserInfo userInfo;

    public GroupConvDelMembersItem(@NonNull ShortUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
