/*
 * Turns the user list from an org query into adapter rows. The users are sorted first, then each
 * user is wrapped in an OrgUserListItem that shares the given callback.
 */
package com.cydetec.sdk.chatui.contacts.org;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.contacts.org.listitem.IOrgListItem;
import com.cydetec.sdk.chatui.contacts.org.listitem.OrgUserListItem;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

class OrgListHelper {

    /**
     * Returns null, not an empty list, for null or empty input; the adapter shows its empty row
     * for that.
     */
    @Nullable
    static List<IOrgListItem> convertOrgList(@Nullable List<ShortUserInfo> dataList,
            @NonNull ContactsOperationCallback callback) {
        List<IOrgListItem> items = null;
        if (!CollectionUtil.isEmpty(dataList)) {
            // The rows are built by iterating dataList after this call, and the return value is
            // unused, so row order comes from how this call leaves dataList.
            ContactsUtil.sortUserNameByPinYin(dataList);
            items = new ArrayList<>(dataList.size());
            for (ShortUserInfo userInfo : dataList) {
                OrgUserListItem item = new OrgUserListItem(userInfo, callback);
                items.add(item);
            }
        }
        return items;
    }

}
