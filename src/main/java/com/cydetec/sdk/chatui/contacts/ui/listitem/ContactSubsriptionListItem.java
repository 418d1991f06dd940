/*
 * Fixed list row that opens the subscription screen through the callback when tapped. It binds no
 * data: getView inflates the subscription layout once, keeps its root LinearLayout in a ViewHolder
 * tag, and attaches a click listener. It has no children and reports item type 3.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

public class ContactSubsriptionListItem implements IContactListItem {

    private final ContactsOperationCallback mContactsOperationCallback;

    public ContactSubsriptionListItem(@NonNull ContactsOperationCallback contactsOperationCallback) {
        this.mContactsOperationCallback = contactsOperationCallback;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_subscription_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on each bind so that a recycled row always calls this instance's
        // callback; when the analytics bridge returns 1, the click is dropped before
        // goToSubscription.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mContactsOperationCallback.goToSubscription();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // Callers must check getChildrenCount, which is 0, before asking for a child; any call
        // throws AssertionError.
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getItemType() {
        return 3;
    }

    private static class ViewHolder {

        final LinearLayout rootView;

        private ViewHolder(View rootView) {
            // The clickable container is looked up by the same id that the org row layout uses for
            // its container.
            this.rootView = ViewHelper.findView(rootView, R.id.chatui_ll_contacts_org_item);
        }

    }
}
