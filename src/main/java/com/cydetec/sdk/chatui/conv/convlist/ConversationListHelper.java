/*
 * Converts raw conversations into sorted list items using the shared OfficialAccountConfigResolver
 * singleton. A null list returns null without touching the resolver. Otherwise resolve runs first
 * and the sorted result is then read from the same instance, so the two calls must stay in this
 * order.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.List;

public class ConversationListHelper {
    @Nullable
    public static List<IConvListItem> getSortedConvList(@Nullable List<ConvBean> convList,
                                                        @NonNull IChatConvListDependency convListDependency) {
        if (convList == null) {
            return null;
        }

        OfficialAccountConfigResolver resolver = OfficialAccountConfigResolver.getInstance();
        resolver.resolve(convList, convListDependency);
        return resolver.getSortedConvList();
    }

}
