/*
 * Lets the user pick members of a group conversation and remove them. onCreate reads the
 * conversation id from the intent, fetches the conversation detail, and fills the list with every
 * member except the current user. Tapping a row toggles that item's isSelected flag and keeps
 * mDelMembers in step, while the title-bar button shows the selected count. Pressing the button
 * asks for confirmation, then sends the selected member ids to delConvMembers behind a modal
 * loading view, and closes the screen when errno is 0.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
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
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDelMembersItem;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：群聊会话-选择删除群聊成员
 * <p>
 */
public class GroupConvDelMembersActivity extends ChatUiBaseActivity {
    private static final String TAG = GroupConvDelMembersActivity.class.getSimpleName();

    /**
     * Zero counts as no id in onCreate, so a conversation whose id is 0 cannot be opened here.
     */
    private long mConvId;
    /**
     * Null until fetchConvDetail answers; initData reads its members and delMembers reads its
     * convId.
     */
    private ConvBean mConvBean;
    /**
     * Created on the first delete and then reused for later attempts.
     */
    private ModalLoadingView mLoadingView;
    private GroupConvDelMembersAdapter mAdapter;
    private TextView mDelMembersBtn;

    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Only the convId goes into the intent, and the activity fetches the full conversation again.
     * The extra's key must match the one read in onCreate.
     */
    public static void startActivity(Fragment fragment, ConvBean convBean) {
        Intent intent = new Intent(fragment.getActivity(), GroupConvDelMembersActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
        fragment.startActivity(intent);
    }

    /**
     * Holds the selected users in the order they were picked, mirroring the isSelected flags of
     * the adapter items; delMembers turns this list into the id list it sends.
     */
    private final List<ShortUserInfo> mDelMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_conv_del_members);
        // The views are set up before the argument check, so the title bar exists even when the
        // screen finishes at once.
        initViews();
        Bundle args = getIntent().getExtras();
        // A missing extras bundle and a missing or zero convId both lead to the error toast and
        // finish.
        mConvId = args == null ? 0 : args.getLong("com.cydetec.sdk.chatui.conv.group.convId");
        if (args == null || mConvId == 0) {
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The call's return value is added to mCompositeSubscription, which onDestroy
            // unsubscribes. A null ConvBean and an error both show a toast and close the screen.
            mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
                @Override
                public void onResponse(ConvBean convBean) {
                    if (convBean != null) {
                        //获取到会话
                        mConvBean = convBean;
                        // The list is filled before the button is refreshed; nothing is selected
                        // yet, so the button shows the plain delete text and is disabled.
                        initData();
                        updateDelMemberBtn();
                    } else {
                        String error = getString(R.string.chatui_chat_wrong_argument);
                        ToastUtil.toast(GroupConvDelMembersActivity.this, error);
                        finish();
                    }
                }

                @Override
                public void onError(IMException e) {
                    String failGetConvDetailStr = getString(R.string.chatui_chat_wrong_argument);
                    ToastUtil.toast(GroupConvDelMembersActivity.this, failGetConvDetailStr);
                    Logg.w(TAG, failGetConvDetailStr, e);
                    finish();
                }
            }));
        }
    }

    private void initViews() {
        TextView titleTextView = findView(R.id.base_title_center_title);
        titleTextView.setText(R.string.chatui_group_conv_delete_members);

        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    finish();
                }
            }
        });

        mDelMembersBtn = findView(R.id.base_title_right_text_btn);
        mDelMembersBtn.setVisibility(View.VISIBLE);
        mDelMembersBtn.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.chatui_title_bar_btn_text_selector, getTheme()));
        mDelMembersBtn.setText(R.string.chatui_delete);
        mDelMembersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    showDelMemberConfirmDialog();
                }
            }
        });


        ListView membersListView = findView(R.id.lv_members);
        mAdapter = new GroupConvDelMembersAdapter(this);
        membersListView.setAdapter(mAdapter);
        // Each tap flips the flag and then adds or removes the same ShortUserInfo, so a selected
        // item appears once in mDelMembers. Removal relies on List.remove finding that object
        // through equals. After each toggle the button text and every row's checkbox are
        // refreshed.
        membersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (1 != AnalyticsEventsBridge.onItemClick(parent, view, position, id)) {
                    GroupConvDelMembersItem item = mAdapter.getItem(position);
                    item.isSelected = !item.isSelected;
                    if (item.isSelected) {
                        mDelMembers.add(item.userInfo);
                    } else {
                        mDelMembers.remove(item.userInfo);
                    }
                    updateDelMemberBtn();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * With 3 members selected, the button shows the count-formatted string filled with 3 and is
     * enabled. At 0 it goes back to the plain delete text and is disabled, so the confirm dialog
     * cannot be opened with an empty selection.
     */
    private void updateDelMemberBtn() {
        int num = mDelMembers.size();
        if (num > 0) {
            String text = getString(R.string.chatui_group_del_member_del_btn_text, num);
            mDelMembersBtn.setText(text);
            if (!mDelMembersBtn.isEnabled()) {
                mDelMembersBtn.setEnabled(true);
            }
        } else {
            mDelMembersBtn.setText(R.string.chatui_delete);
            mDelMembersBtn.setEnabled(false);
        }
    }

    /**
     * Each member's ucid is compared with the current user id through TextUtils.equals, which
     * accepts nulls, so the user never appears as a choice for removal. The item list is presized
     * to the full member count.
     */
    private void initData() {
        String myUserId = ConvUiHelper.getMyUserId();
        List<GroupConvDelMembersItem> delMembersItems = new ArrayList<>(mConvBean.members.size());
        for (ShortUserInfo member : mConvBean.members) {
            if (!TextUtils.equals(myUserId, member.ucid)) {
                delMembersItems.add(new GroupConvDelMembersItem(member));
            }
        }
        mAdapter.setDatas(delMembersItems);
    }

    private void showDelMemberConfirmDialog() {
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setMessage(getString(R.string.chatui_group_del_member_confirm_prompt));
        dialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 != AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    // The delete request is started before the dialog is dismissed; dismissing
                    // does not wait for the network result.
                    delMembers();
                    dialog.dismiss();
                }
            }
        });
        dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 != AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    private void delMembers() {
        if (mLoadingView == null) mLoadingView = new ModalLoadingView(this);
        mLoadingView.show();
        // Sends the ucid of each selected member in the order picked; selecting B and then A sends
        // [B, A].
        List<String> delMemberIds = new ArrayList<>(mDelMembers.size());
        for (ShortUserInfo delMember : mDelMembers) {
            delMemberIds.add(delMember.ucid);
        }
        // For a non-null response, the server's trimmed error text is shown whatever the errno,
        // and only errno 0 closes the screen; a rejected request therefore leaves the selection in
        // place for another try. A null response and onError show the generic failure toast. The
        // loading view is dismissed in every branch.
        IM.getInstance().delConvMembers(mConvBean.convId, delMemberIds, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo baseResponseInfo) {
                mLoadingView.dismiss();
                if (baseResponseInfo != null) {
                    ToastUtil.toast(GroupConvDelMembersActivity.this, StringUtil.trim(baseResponseInfo.error));
                    if (baseResponseInfo.errno == 0) {
                        finish();
                    }
                } else {
                    ToastUtil.toast(GroupConvDelMembersActivity.this, R.string.chatui_group_conv_delete_members_fail);
                }
            }

            @Override
            public void onError(IMException e) {
                mLoadingView.dismiss();
                Logg.e(TAG, "delConvMembers error", e);
                ToastUtil.toast(GroupConvDelMembersActivity.this, R.string.chatui_group_conv_delete_members_fail);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the detail fetch added in onCreate before the base class tears down.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
