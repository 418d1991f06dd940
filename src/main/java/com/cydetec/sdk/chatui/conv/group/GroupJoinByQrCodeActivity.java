/*
 * Shows a transparent screen that holds only a confirmation dialog for joining a group from a
 * scanned QR code URL. It reads the URL from the intent extra stored by getStartIntent and takes
 * the sign from its "s" query parameter. On confirm it asks the IM service to join the group with
 * that sign, then opens the chat for the returned conversation or shows a failure toast. Every
 * visible outcome ends by finishing the activity. The pending join request is kept in a composite
 * subscription that onDestroy unsubscribes.
 */
package com.cydetec.sdk.chatui.conv.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvInfoResult;

public class GroupJoinByQrCodeActivity extends ChatUiBaseActivity {
    /**
     * Intent extra key under which getStartIntent stores the QR code URL and onCreate reads it
     * back.
     */
    public static final String QR_CODE_URL = "com.cydetec.sdk.chatui.conv.group.qr_code";
    /**
     * Holds the join request started from the dialog so that onDestroy can cancel it if the
     * activity goes away before the response arrives.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme, background and animation are set before super.onCreate, so the activity draws no
        // window of its own and only the dialog appears over the previous screen.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(QR_CODE_URL);
        // With no URL there is nothing to join, so the activity closes at once without showing the
        // dialog.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        try {
            // For a URL whose query contains s=abc, sign is "abc"; a URL without that parameter
            // yields null and closes the activity below.
            final String sign = Uri.parse(url).getQueryParameter("s");
            if (TextUtils.isEmpty(sign)) {
                finish();
                return;
            }
            MyAlertDialog dialog = new MyAlertDialog(this);
            dialog.setMessage(R.string.chatui_group_invitation_confirm_msg);
            dialog.setPositiveButton(R.string.chatui_group_detail_ok_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When the analytics bridge returns 1, the click is not handled any
                            // further here.
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog,
                                    which)) {
                                return;
                            }
                            // The subscription is added to the composite so the request can be
                            // cancelled in onDestroy.
                            mCompositeSubscription.add(IM.getInstance().joinGroupConvByQrcode(sign, new CallBackListener<BaseResponse<ConvInfoResult>>() {
                                @Override
                                public void onResponse(BaseResponse<ConvInfoResult> response) {
                                    // Only a response carrying conversation info counts as
                                    // success; a null response, data or conv_info is treated like
                                    // an error.
                                    if (response != null && response.data != null && response.data.conv_info != null) {
                                        IUserInfo user = ChatFragment.buildIntentExtras();
                                        long convId = response.data.conv_info.conv_id;

                                        IChatFragmentErtrasBuilderActions builderActions = user.convId(convId);

                                        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(
                                                GroupJoinByQrCodeActivity.this, builderActions.get());
                                    } else {
                                        String error = getString(R.string.chatui_group_invitation_join_failed);
                                        ToastUtil.toast(GroupJoinByQrCodeActivity.this, error);
                                    }
                                    // Finishes after both the jump and the failure toast, so this
                                    // screen never stays under the chat.
                                    finish();
                                }

                                @Override
                                public void onError(IMException e) {
                                    String error = getString(R.string.chatui_group_invitation_join_failed);
                                    ToastUtil.toast(GroupJoinByQrCodeActivity.this, error);
                                    finish();
                                }
                            }));
                        }
                    });
            dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog,
                                    which)) {
                                return;
                            }
                            finish();
                        }
                    });
            // Dismissing the dialog in any way, including back, also closes this transparent
            // activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.setAutoDismiss(false);
            dialog.show();
        } catch (Exception e) {
            // A parse or dialog failure is only printed, and the activity is not finished on this
            // path.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Builds the intent that starts this screen with the scanned URL as its only extra.
     */
    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, GroupJoinByQrCodeActivity.class);
        intent.putExtra(QR_CODE_URL, url);
        return intent;
    }

}
