/*
 * Lets the user choose a recent conversation to forward one message to. onCreate sets the layout
 * and title bar, then reads the message type and content from the launch extras that
 * buildIntentExtras produces. If they are missing, the activity finishes at once; otherwise it
 * hosts a RecentContactsFragment and registers itself as that fragment's item listener. Tapping a
 * conversation shows a confirmation dialog naming the target. Confirming builds chat extras that
 * carry the conversation id and the message, and hands them to ChatUiSdk's jump dependency.
 * Subclasses can override the protected hooks to change the layout, title, filters or forwarding.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 转发Activity
 *
 * 外层可以通过继承改变实现.
 */
public class RecentChatSessionActivity extends ChatUiBaseActivity implements OnItemClickListener<ConvBean> {
    public static final String EXTRA_MSG_TYPE = "com.cydetec.sdk.chatui.conv.msgType";
    public static final String EXTRA_MSG_CONTENT = "com.cydetec.sdk.chatui.conv.msgContent";

    /**
     * Filled by getParams from the launch extras and read each time a conversation is tapped.
     */
    protected int mMsgType;
    protected String mMsgContent;

    /**
     * Builds the Bundle that launches this activity; getParams rejects it unless msgType is
     * non-zero and msgContent is non-empty.
     */
    public static Bundle buildIntentExtras(int msgType, String msgContent) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MSG_TYPE, msgType);
        bundle.putString(EXTRA_MSG_CONTENT, msgContent);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initTitleBar();
        // Invalid extras close the screen before any fragment is added, so no conversation fetch
        // starts.
        if (!getParams(getIntent().getExtras())) {
            finish();
        } else {
            initRecentContactsFragment();
        }
    }

    protected boolean getParams(Bundle bundle) {
        boolean allowContinue = false;
        if (bundle != null) {
            mMsgType = bundle.getInt(EXTRA_MSG_TYPE);
            mMsgContent = bundle.getString(EXTRA_MSG_CONTENT);

            // getInt returns 0 for an absent key, so a missing type is rejected the same way as an
            // empty content.
            allowContinue = mMsgType != 0 && !TextUtils.isEmpty(mMsgContent);
        }
        return allowContinue;
    }

    protected void setContentView() {
        // The layout must provide the title-bar ids used in initTitleBar and the
        // chatui_fragment_container used when the fragment is added.
        setContentView(R.layout.chatui_activity_simple);
    }

    protected void initTitleBar() {
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is not acted on; any other value
                // lets back finish the activity.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    finish();
                }
            }
        });
        TextView titleTextView = findView(R.id.base_title_center_title);
        titleTextView.setText(R.string.chatui_group_create_contacts_recent_contacts);
    }

    protected void initRecentContactsFragment() {
        RecentContactsFragment recentContactsFragment = RecentContactsFragment.newInstance(
                configConvTypes(), configUserTypes());
        recentContactsFragment.setOnItemClickListener(this);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of not being restored with that state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chatui_fragment_container, recentContactsFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 配置查询的会话类型，null代表全部类型
     */
    protected ArrayList<Integer> configConvTypes() {
        // Returning null makes the fragment fall back to conversation types 1 and 2.
        return null;
    }

    /**
     * 配置查询的对方用户类型，null代表全部类型
     */
    protected ArrayList<Integer> configUserTypes() {
        // Returning null turns off peer user-type filtering, but conversations without a
        // resolvable peer are still dropped by the fragment.
        return null;
    }

    @Override
    public void onItemClick(int position, ConvBean itemData, View itemView) {
        // Forwards the message captured from the launch extras to the tapped conversation.
        transpondMsg(this, itemData, mMsgType, mMsgContent);
    }

    protected void transpondMsg(@NonNull final Context activityContext, @NonNull final ConvBean convBean,
                                final int msgType, @NonNull final String msgContent) {

        // The prompt uses the same naming rules as the list, so the target reads the same in both
        // places.
        final String displayName = ConvUiHelper.getDisplayAgentName(activityContext, convBean);

        new MyAlertDialog(activityContext)
                .setIcon(R.drawable.common_icon_alert_prompt)
                .setMessage(StringUtil.getFromHtmlString(getString(R.string.chatui_transpond_to_someone_prompt),
                        new String[]{displayName}))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel dismisses the dialog unless the analytics bridge returns 1.
                        if (1 != AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(R.string.chatui_chat_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 != AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            // 跳到聊天Activity
                            Map<String, String> map = new HashMap<>(1);
                            // This one-entry map is serialized to JSON and given to
                            // ChatFragment.buildIntentExtras. The builder then adds the target
                            // convId and the message before get() produces the Bundle.
                            map.put("port", "im_zhuanfa");
                            Bundle chatExtras = ChatFragment.buildIntentExtras(JsonTools.toJson(map))
                                    .convId(convBean.convId)
                                    .msg(msgType, msgContent)
                                    .get();
                            // This screen is not finished here; the jump goes through whatever
                            // dependency ChatUiSdk has registered.
                            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(activityContext, chatExtras);
                        }
                    }
                })
                .show();
    }

}
