/*
 * Source-only int annotation naming the three view-type codes a conversation-list item can report:
 * conversation row, empty view and loading view.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc   : 会话列表的 view type
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ConvListViewType {

    int CONV_ITEM = 0;

    int EMPTY_VIEW = 1;

    int LAODING_VIEW = 2;

}
