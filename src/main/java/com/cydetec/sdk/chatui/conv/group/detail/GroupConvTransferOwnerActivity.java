/*
 * Lets the user pick another member of a group conversation and make them owner. onCreate fetches
 * the conversation detail by the id from the intent, and the member list, minus the current user,
 * is shown through GroupConvTransferOwnerAdapter. Tapping a row opens a confirm dialog; confirming
 * calls setConvAdmin with that member's ucid. The server's message is toasted, and the screen
 * closes only when errno is 0, so a failed transfer leaves the list open for another try.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupConvTransferOwnerActivity extends ChatUiBaseActivity {
    private static final String TAG = GroupConvTransferOwnerActivity.class.getSimpleName();

    /**
     * Conversation id from the intent; 0 sends onCreate to its wrong-argument branch.
     */
    private long mConvId;
    private ConvBean mConvBean;
    private GroupConvTransferOwnerAdapter mAdapter;
    private ModalLoadingView mLoadingView;
    /**
     * Holds the conversation-detail request so onDestroy can unsubscribe it.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Puts the id under the same key onCreate reads and starts the activity from the fragment.
     */
    public static void startActivity(Fragment fragment, ConvBean convBean) {
        Intent intent = new Intent(fragment.getActivity(), GroupConvTransferOwnerActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_conv_transfer_owner);
        initViews();
        Bundle args = getIntent().getExtras();
        // Bundle.getLong yields 0 for an absent key, so missing extras and a missing id are
        // handled alike.
        mConvId = null != args ? args.getLong("com.cydetec.sdk.chatui.conv.group.convId") : 0;
        if (args != null && mConvId != 0) {
            mCompositeSubscription.add(IM.getInstance()
                    .fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
                        @Override
                        public void onResponse(ConvBean convBean) {
                            if (convBean != null) {
                                mConvBean = convBean;
                                // The list stays empty until this point, so any row the user taps
                                // comes from a loaded mConvBean.
                                mAdapter.setDatas(filterMySelf(mConvBean.members));
                            } else {
                                String error = getString(R.string.chatui_chat_wrong_argument);
                                ToastUtil.toast(GroupConvTransferOwnerActivity.this, error);
                                finish();
                            }
                        }

                        @Override
                        public void onError(IMException e) {
                            String failGetConvDetailStr = getString(R.string.chatui_chat_wrong_argument);
                            ToastUtil.toast(GroupConvTransferOwnerActivity.this, failGetConvDetailStr);
                            Logg.w(TAG, failGetConvDetailStr, e);
                            finish();
                        }
                    }));

        } else {
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Copies the members in order, leaving out the one whose ucid matches the current user, so the
     * owner cannot pick themselves. For example, [me, B, C] becomes [B, C]. TextUtils.equals
     * treats two nulls as equal.
     */
    private List<ShortUserInfo> filterMySelf(@NonNull List<ShortUserInfo> members) {
        List<ShortUserInfo> list = new ArrayList<>(members.size());
        String myUserId = ConvUiHelper.getMyUserId();
        for (ShortUserInfo member : members) {
            if (!TextUtils.equals(myUserId, member.ucid)) {
                list.add(member);
            }
        }
        return list;
    }

    private void initViews() {
        TextView titleTextView = findView(R.id.base_title_center_title);
        titleTextView.setText(R.string.chatui_group_conv_transfer_owner);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                finish();
            }
        });
        ListView membersListView = findView(R.id.lv_members);
        // The adapter starts empty; setDatas fills it once the conversation detail arrives.
        mAdapter = new GroupConvTransferOwnerAdapter(this);
        membersListView.setAdapter(mAdapter);
        membersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) {
                    return;
                }
                // Positions map straight onto the filtered list given to the adapter.
                ShortUserInfo userInfo = mAdapter.getItem(position);
                showTransferOwnerConfirmDialog(userInfo);
            }
        });
    }

    /**
     * Confirm starts the transfer and closes the dialog; cancel only closes it.
     */
    private void showTransferOwnerConfirmDialog(@NonNull final ShortUserInfo userInfo) {
        MyAlertDialog dialog = new MyAlertDialog(GroupConvTransferOwnerActivity.this);
        dialog.setMessage(getString(R.string.chatui_group_transfer_owner_dialog_prompt_msg, userInfo.name));
        dialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                transferOwner(userInfo);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The loading view is created on first use and reused on later attempts.
     */
    private void transferOwner(ShortUserInfo userInfo) {
        if (mLoadingView == null) {
            mLoadingView = new ModalLoadingView(this);
        }
        mLoadingView.show();
        // No null check is needed on mConvBean here: rows exist only after the detail has loaded.
        // This request is not added to mCompositeSubscription.
        IM.getInstance().setConvAdmin(mConvBean.convId, userInfo.ucid, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo baseResponseInfo) {
                mLoadingView.dismiss();
                if (baseResponseInfo != null) {
                    // The server's error text is toasted whatever errno is, so it also serves as
                    // the success message.
                    ToastUtil.toast(GroupConvTransferOwnerActivity.this, StringUtil.trim(baseResponseInfo.error));
                    // Only errno 0 closes the screen; any other value keeps the list open.
                    if (baseResponseInfo.errno == 0) {
                        finish();
                    }
                } else {
                    ToastUtil.toast(GroupConvTransferOwnerActivity.this, R.string.chatui_group_conv_transfer_owner_fail);
                }
            }

            @Override
            public void onError(IMException e) {
                mLoadingView.dismiss();
                Logg.e(TAG, "setConvAdmin error", e);
                ToastUtil.toast(GroupConvTransferOwnerActivity.this, R.string.chatui_group_conv_transfer_owner_fail);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending conversation-detail request.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
