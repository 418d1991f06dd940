/*
 * Hosts the contacts screen: it sets the contacts layout, puts the contacts title in the bar, and
 * closes itself when the back action in the title bar is tapped.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

public class ContactsListActivity extends ChatUiBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // own setup.
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_contacts_list);

        TextView titleCenterText = findView(R.id.base_title_center_title);
        titleCenterText.setText(R.string.chatui_contacts_name);

        View backActionText = findView(R.id.base_title_action_back);
        backActionText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back is handled only when the analytics bridge does not return 1.
        if (1 != AnalyticsEventsBridge.onViewClick(v, this)){
            int viewId = v.getId();
            if (viewId == R.id.base_title_action_back) {
                finish();
            }
        }
    }
}
