/*
 * Turns fetched conversation and follow data into the item lists the create-group contacts adapter
 * shows. convertRecentContactsList builds a spacer and one tag group holding the peers of type-1
 * conversations. convertMyFollowingItems builds a label and one group per follow tag. Both put an
 * empty-message child into a group that has no users. Each contact child gets the same callback,
 * which also supplies the current user's id for finding conversation peers.
 */
package com.cydetec.sdk.chatui.conv.group.create.contacts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.ContactResizableDividerListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.LabelListItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.contacts.childlist.CreateGroupContactsChildItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.FollowTagBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

class CreateGroupContactsListHelper {
    private static final String TAG = "CreateGroupContactsListHelper";

    @NonNull
    static List<IContactListItem> convertRecentContactsList(@NonNull Context context,
                                                            @NonNull CreateGroupContactsListCallback callback, @Nullable List<ConvBean> convBeanList) {
        List<IContactListItem> list = new ArrayList<>();

        // A 20dp spacer always leads the list, so the result is never empty, even with no
        // conversations.
        list.add(new ContactResizableDividerListItem(context.getResources().getDimensionPixelSize(R.dimen.dimen_20dp)));

        List<IContactListChildItem> childItemList = new ArrayList<>();
        List<ConvBean> commonConversations = pickCommonConversations(convBeanList);
        String myUserId = callback.getMyUserId();
        for (ConvBean convBean : commonConversations) {
            // A conversation whose peer is not found for the current user id gives null and is
            // skipped.
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(myUserId, convBean);
            if (peerInfo != null) {
                childItemList.add(new CreateGroupContactsChildItem(peerInfo, callback));
            }
        }
        // With no peers, the recent group is still added, holding a single empty-message child.
        if (childItemList.isEmpty()) {
            childItemList.add(new EmptyViewChildItem(
                    context.getString(R.string.chatui_group_create_recent_contacts_empty_msg)));
        }
        list.add(new ContactTagListItem(
                -12,
                context.getString(R.string.chatui_group_create_contacts_recent_contacts),
                childItemList
        ));
        return list;
    }

    @NonNull
    static List<IContactListItem> convertMyFollowingItems(@NonNull Context context,
                                                          @NonNull CreateGroupContactsListCallback callback, List<FollowTagBean> followTagList) {
        List<IContactListItem> tagList = new ArrayList<>();

        // Null or empty input yields an empty list with no label, so no following section appears
        // at all.
        if (CollectionUtil.isEmpty(followTagList)) {
            Logg.e(TAG, "FollowTagList is empty: " + followTagList);
            return tagList;
        }

        Logg.d(TAG, "followTagList size: %d", followTagList.size());
        tagList.add(new LabelListItem(
                -11,
                context.getString(R.string.chatui_contacts_label_my_following)));

        for (FollowTagBean followTagBean : followTagList) {
            // Each tag's users list is read directly here and below, so it must be non-null.
            Logg.d(TAG, "tag: %s, tagId: %d, userCount: %d", followTagBean.tag, followTagBean.tagId, followTagBean.users.size());
            List<IContactListChildItem> childListItems = new ArrayList<>();
            // A tag with no users still gets a group, whose single child reuses the
            // recent-contacts empty text.
            if (followTagBean.users.isEmpty()) {
                childListItems.add(new EmptyViewChildItem(
                        context.getString(R.string.chatui_group_create_recent_contacts_empty_msg)));
            } else {
                for (ShortUserInfo shortUserInfo : followTagBean.users) {
                    childListItems.add(new CreateGroupContactsChildItem(shortUserInfo, callback));
                }
            }
            tagList.add(new ContactTagListItem(
                    followTagBean.tagId,
                    followTagBean.tag,
                    childListItems
            ));
        }
        return tagList;
    }

    /**
     * 抽取会话类型为 1 的会话
     */
    @NonNull
    private static List<ConvBean> pickCommonConversations(@Nullable List<ConvBean> convBeanList) {
        // Null or empty input gives an empty list; otherwise the input order is kept.
        List<ConvBean> commonConversations = new ArrayList<>();
        if (CollectionUtil.isEmpty(convBeanList)) return commonConversations;
        for (ConvBean c : convBeanList) {
            if (c.convType == 1) {
                commonConversations.add(c);
            }
        }
        return commonConversations;
    }
}
