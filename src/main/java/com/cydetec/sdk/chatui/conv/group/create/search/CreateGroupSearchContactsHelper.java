/*
 * Converts search data into the item lists shown by CreateGroupSearchContactsFragment. Followed
 * users and colleagues each become a section made of a label item followed by one row per user,
 * and every row shares the same callback. getEmptyResultList supplies the single placeholder row
 * used when a search ends with nothing shown.
 */
package com.cydetec.sdk.chatui.conv.group.create.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.listitem.CreateGroupSearchResultLabelListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.search.childlist.ColleagueSearchResultListItem;
import com.cydetec.sdk.chatui.conv.group.create.search.childlist.MyFollowingSearchResultListItem;
import com.cydetec.sdk.im.bean.FollowTagBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CreateGroupSearchContactsHelper {
    private static final String TAG = "CreateGroupSearchContactsHelper";

    @NonNull
    static List<IContactSearchResultListItem> convertList(@NonNull Context context,
                                                          CreateGroupContactsListCallback callback,
                                                          @Nullable List<FollowTagBean> dataList) {
        // A mutable ArrayList is returned even when empty; a null or empty dataList yields no
        // label and no rows.
        List<IContactSearchResultListItem> itemList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(dataList)) {
            itemList.add(new CreateGroupSearchResultLabelListItem(
                    context.getString(R.string.chatui_contacts_label_my_following)));
            Logg.d(TAG, "followTagList: size=%d", dataList.size());
            // Flattens tags into rows: tags with 2 and 1 users give 1 label + 3 rows = 4 items. A
            // user listed under two tags gets two rows, each naming its own tag through the source
            // template.
            for (FollowTagBean followTagBean : dataList) {
                for (ShortUserInfo bean : followTagBean.users) {
                    itemList.add(new MyFollowingSearchResultListItem(
                            bean,
                            context.getString(R.string.chatui_contacts_search_result_source_template,
                                    followTagBean.tag),
                            callback));
                }
            }
        }
        return itemList;
    }

    @NonNull
    static List<IContactSearchResultListItem> convertColleagueList(@NonNull Context context,
                                                                   CreateGroupContactsListCallback callback,
                                                                   @Nullable List<ShortUserInfo> userInfoList) {
        List<IContactSearchResultListItem> itemList;
        // Null or empty input returns the immutable Collections.emptyList(), so callers must not
        // add to this result.
        if (CollectionUtil.isEmpty(userInfoList)) {
            itemList = Collections.emptyList();
        }
        else {
            itemList = new ArrayList<>();
            // With 3 colleagues this yields 4 items: the label, then one
            // ColleagueSearchResultListItem per user in input order.
            itemList.add(new CreateGroupSearchResultLabelListItem(
                    context.getString(R.string.chatui_contacts_search_result_label_colleague)));
            for (ShortUserInfo userInfo : userInfoList) {
                itemList.add(new ColleagueSearchResultListItem(userInfo, callback));
            }
        }
        return itemList;
    }

    @NonNull
    static List<IContactSearchResultListItem> getEmptyResultList() {
        // A fresh one-element list holding only the EmptyResultListItem on every call.
        List<IContactSearchResultListItem> itemList = new ArrayList<>(1);
        itemList.add(new EmptyResultListItem());
        return itemList;
    }
}
