/*
 * Callback the group-creation contact list uses to query the current user's id, each user's
 * reserved and selected state, and to report selection changes.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.support.annotation.Nullable;

/**
 * 群聊创建页联系人列表的回调
 */
public interface CreateGroupContactsListCallback extends OnSelectionStatusChangeListener {
    @Nullable
    String getMyUserId();

    boolean isUserReserved(@Nullable String userId);

    boolean isUserSelected(@Nullable String userId);

}
