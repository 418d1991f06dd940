/*
 * Screen that shows the members of one organisation, chosen by an org code passed in the launch
 * intent. Callers build the intent with getStartIntent; onCreate then reads the name and code back
 * from it. The name goes into the title bar. The code is handed to an OrgListFragment, which does
 * the loading and shows the list in the container view. The back button closes the screen.
 */
package com.cydetec.sdk.chatui.contacts.org;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

public class OrgListActivity extends ChatUiBaseActivity implements View.OnClickListener {

    private static final String EXTRA_ORG_NAME = "com.cydetec.sdk.chatui.contacts.org.orgname";

    private static final String EXTRA_ORG_CODE = "com.cydetec.sdk.chatui.contacts.org.orgcode";

    /**
     * Both extras are read back in init under the same keys, so a caller must go through this
     * builder or reuse those keys.
     */
    public static Intent getStartIntent(@NonNull Context from, @NonNull String orgName, @NonNull String orgCode) {
        Intent intent = new Intent(from, OrgListActivity.class);
        intent.putExtra(EXTRA_ORG_NAME, orgName);
        intent.putExtra(EXTRA_ORG_CODE, orgCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_org_list);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        String orgName = intent.getStringExtra(EXTRA_ORG_NAME);
        String orgCode = intent.getStringExtra(EXTRA_ORG_CODE);
        // A missing or blank org code has nothing to load, so the screen is finished.
        if (StringUtil.isBlanks(orgCode)) {
            finish();
        }
        // title bar
        TextView titleBarTitle = findView(R.id.base_title_center_title);
        titleBarTitle.setText(StringUtil.trim(orgName));
        View back = findView(R.id.base_title_action_back);
        back.setOnClickListener(this);
        // fragment
        OrgListFragment orgListFragment = OrgListFragment.newInstance(orgCode);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.org_list_fragment_container, orgListFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved; in
        // that case the fragment swap may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // If the analytics bridge returns 1 for this click, the click is consumed here and the
        // back action does not run.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        }
    }

}
