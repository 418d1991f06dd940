package com.cydetec.sdk.chatui.contacts.subscription.listitem;

import com.cydetec.sdk.chatui.contacts.org.listitem.IOrgListItem;

/**
 * A row of the subscription list; its rows have the same shape as the org list's.
 */
public interface ISubscriptionListItem extends IOrgListItem {
}
