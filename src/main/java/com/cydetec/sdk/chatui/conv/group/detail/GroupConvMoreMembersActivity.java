/*
 * Shows the full member list of a group conversation by hosting GroupConvMoreMembersFragment under
 * a title bar. getStartIntent packs the conversation id and member count into the intent. onCreate
 * checks the id, hands the same extras to the fragment and puts the count into the title. A
 * missing id shows an error toast and closes the screen, and the back button also closes it.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.im.bean.ConvBean;

public class GroupConvMoreMembersActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Key for the member count, which onCreate reads back for the title text.
     */
    public static final String EXTRA_CONV_SIZE = "com.cydetec.sdk.chatui.conv.group.conv_size";
    private long mConvId;
    private GroupConvMoreMembersFragment mFragment;
    private TextView mTitleTextView;

    public static Intent getStartIntent(@NonNull Context context, @NonNull ConvBean convBean) {
        Intent intent = new Intent(context, GroupConvMoreMembersActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
        // convBean.members must be non-null here, and the count is fixed at launch and not
        // refreshed by this screen.
        intent.putExtra(GroupConvMoreMembersActivity.EXTRA_CONV_SIZE, convBean.members.size());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sizing and keyboard mode are applied before super.onCreate so they are in place while
        // the base class sets up the window; ADJUST_RESIZE shrinks the layout for the keyboard and
        // ALWAYS_HIDDEN keeps the keyboard closed on entry.
        setActivityResizable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setUseStatusBarTranslucent(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_croup_conv_more_members);

        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = findView(R.id.base_title_center_title);

        Bundle bundle = getIntent().getExtras();
        mConvId = bundle != null ? bundle.getLong("com.cydetec.sdk.chatui.conv.group.convId") : 0;
        // Stays 0 when there are no extras.
        int convSize = 0;
        if (bundle != null) {
            convSize = bundle.getInt(EXTRA_CONV_SIZE);
        }
        if (bundle != null && mConvId != 0) {
            // The fragment receives the whole extras bundle, so it sees the conversation id and
            // the member count under the same keys.
            mFragment = GroupConvMoreMembersFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.chatui_fragment_group_conv_more_members_container,
                    mFragment).commitAllowingStateLoss();
            setupTitleBar(convSize);
        } else {
            Toast.makeText(GroupConvMoreMembersActivity.this, R.string.chatui_chat_wrong_argument,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        }
    }

    private void setupTitleBar(int convSize) {
        // The count fills the format argument of the title string, so for 12 members the string is
        // formatted with 12.
        mTitleTextView.setText(getString(R.string.chatui_chat_group_more_members_title_text, convSize));
    }
}
