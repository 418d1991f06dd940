/*
 * Turns a ContactsInfo into the ordered group list the contacts adapter shows. The result starts
 * with the user's organisation when ChatUiSdk knows it, then the subscription entry. Only when
 * contactsInfo is non-null do a following label, one group per follow tag, a groups label and a
 * single group holding every group conversation follow. Every item receives the same
 * ContactsOperationCallback, so taps on any row route to it.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.ContactUserChildItem;
import com.cydetec.sdk.chatui.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.contacts.ui.childlist.GroupChildItem;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.ContactOrgListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.ContactSubsriptionListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.LabelListItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.FollowTagBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

class ContactsListHelper {
    private static final String TAG = "ContactsListHelper";

    @NonNull
    static List<IContactListItem> convertContactsList(ContactsInfo contactsInfo,
                                                      @NonNull ContactsOperationCallback callback) {
        // The order of adds is the order on screen. With no org info and a null contactsInfo the
        // result is just [subscription]; with both present and two follow tags it has seven items.
        List<IContactListItem> tagList = new ArrayList<>();

        Context context = ContextHolder.appContext();

        // Read once per conversion; if the user's info or its org is missing, the org entry is
        // left out.
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null && myInfo.userOrgBean != null) {
            IContactListItem myOrgItem = new ContactOrgListItem(R.drawable.chatui_contacts_my_org,
                    myInfo.userOrgBean,
                    context.getString(R.string.chatui_contacts_label_my_org),
                    callback);
            tagList.add(myOrgItem);
        }

        // The subscription entry is added in every case, so the returned list is never empty.
        ContactSubsriptionListItem subscriptionItem = new ContactSubsriptionListItem(callback);
        tagList.add(subscriptionItem);

        if (contactsInfo != null) {
            IContactListItem myFollowingLabel = new LabelListItem(-11,
                    context.getString(R.string.chatui_contacts_label_my_following));
            tagList.add(myFollowingLabel);

            // With an empty or null follow list nothing is added here, so the groups label
            // directly follows the following label.
            convertMyFollowingItems(contactsInfo.followTagList, tagList, callback);

            IContactListItem myGroupsLabel = new LabelListItem(-10,
                    context.getString(R.string.chatui_contacts_label_my_groups));
            tagList.add(myGroupsLabel);

            convertMyGroupItems(context, contactsInfo.groupConvList, tagList, callback);
        }

        return tagList;
    }

    private static void convertMyGroupItems(Context context, List<ConvBean> groupConvList,
                                            List<IContactListItem> tagList,
                                            @NonNull ContactsOperationCallback callback) {
        List<IContactListChildItem> childListItems = new ArrayList<>();

        // An empty or null list still yields one child, a prompt row, so the groups entry is never
        // childless.
        if (CollectionUtil.isEmpty(groupConvList)) {
            Logg.d(TAG, "groupConvList is empty: " + groupConvList);
            IContactListChildItem emptyItem = new EmptyViewChildItem(ContextHolder.appContext()
                    .getString(R.string.chatui_contacts_list_empty_groups_prompt));
            childListItems.add(emptyItem);
        } else {
            Logg.d(TAG, "groupConvList size: %d", groupConvList.size());
            // The list is passed to ContactsUtil before iteration, so children appear in the order
            // that call leaves it.
            ContactsUtil.sortConvNameByPinYin(groupConvList);
            for (ConvBean convBean : groupConvList) {
                IContactListChildItem groupItem = new GroupChildItem(convBean, callback);
                childListItems.add(groupItem);
            }
        }

        // All group conversations share this one tag item, id -1, titled with the same string as
        // the groups label.
        IContactListItem groupTag = new ContactTagListItem(-1,
                context.getString(R.string.chatui_contacts_label_my_groups),
                childListItems);
        tagList.add(groupTag);
    }

    private static void convertMyFollowingItems(List<FollowTagBean> followTagList,
                                                @NonNull List<IContactListItem> tagList,
                                                @NonNull ContactsOperationCallback callback) {
        if (CollectionUtil.isEmpty(followTagList)) {
            Logg.e(TAG, "FollowTagList is empty: " + followTagList);
        } else {
            Logg.d(TAG, "followTagList size: %d", followTagList.size());
            for (FollowTagBean followTagBean : followTagList) {
                // users is read without a null check here and below, so each FollowTagBean must
                // carry a non-null list.
                Logg.d(TAG, "tag: %s, tagId: %d, userCount: %d", followTagBean.tag,
                        followTagBean.tagId, followTagBean.users.size());
                List<IContactListChildItem> childListItems = new ArrayList<>();
                // A tag with no users gets one prompt row chosen by its tagId instead of being
                // dropped, so every follow tag appears as its own group.
                if (followTagBean.users.isEmpty()) {
                    IContactListChildItem emptyChildItem = new EmptyViewChildItem(getEmptyViewPromptMsg(followTagBean.tagId));
                    childListItems.add(emptyChildItem);
                } else {
                    ContactsUtil.sortUserNameByPinYin(followTagBean.users);
                    for (ShortUserInfo shortUserInfo : followTagBean.users) {
                        // tag id 2 holds clients or owners
                        IContactListChildItem childItem = new ContactUserChildItem(shortUserInfo, callback,
                                followTagBean.tagId == 2);
                        childListItems.add(childItem);
                    }
                }

                IContactListItem contactTagListItem = new ContactTagListItem(followTagBean.tagId, followTagBean.tag,
                        childListItems);
                tagList.add(contactTagListItem);
            }
        }
    }

    /**
     * Picks the empty-tag prompt by id: 1 gives the colleague prompt, 2 the client-or-owner
     * prompt, and any other id is logged as an error and falls back to the unknown-group prompt.
     */
    private static CharSequence getEmptyViewPromptMsg(int tagId) {
        Context context = ContextHolder.appContext();
        String promptMsg;
        switch (tagId) {
            case 1:
                promptMsg = context.getString(R.string.chatui_contacts_list_empty_colleague_prompt);
                break;
            case 2:
                promptMsg = context.getString(R.string.chatui_contacts_list_empty_client_or_owner_prompt);
                break;
            default:
                Logg.e(TAG, "unknown tagId: %d", tagId);
                promptMsg = context.getString(R.string.chatui_contacts_list_unknown_group_prompt);
                break;
        }

        return promptMsg;
    }
}
