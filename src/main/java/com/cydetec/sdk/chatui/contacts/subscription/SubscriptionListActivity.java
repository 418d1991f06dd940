/*
 * Hosts the subscription list screen: onCreate sets the layout, then init sets the title, wires
 * the back button to this activity's onClick and places a new SubscriptionListFragment in the
 * container. Callers start it with the intent from getStartIntent, which carries no extras.
 */
package com.cydetec.sdk.chatui.contacts.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

public class SubscriptionListActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * 传入不需要传入值
     *
     * @param context context
     * @return Intent
     */
    public static Intent getStartIntent(@NonNull Context context) {
        return new Intent(context, SubscriptionListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_subscription_list);
        init();
    }

    private void init() {
        TextView titleTextView = findView(R.id.base_title_center_title);
        titleTextView.setText(com.cydetec.sdk.chatui.R.string.chatui_subscription_title);

        findView(R.id.base_title_action_back).setOnClickListener(this);

        // 添加fragment
        SubscriptionListFragment subscriptionListFragment = SubscriptionListFragment.newInstance();
        // replace rather than add keeps only this fragment in the container;
        // commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
        // of that change being lost if the activity is later restored.
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.subscription_list_fragment_container, subscriptionListFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1 the click is handled there and the back action is
        // skipped.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        }
    }
}
