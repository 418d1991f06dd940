/*
 * Shows a group conversation's members in a five-column grid followed by one settings block, and
 * sends the settings actions to other screens. Once the view exists, the id from the arguments is
 * used to fetch the conversation. refreshUiWithData then rebuilds the whole item list: admin
 * first, a capped member count, manage buttons, a padding item and the settings item. It pushes
 * that list to the span lookup and the adapter together. EventBus handlers keep mConvBean current,
 * either by patching it or by fetching it again. Requests are held in mCompositeSubscription,
 * which is released together with the EventBus registration in onDestroyView.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailEmptyItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailGroupMemberItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailManageMemberBtnItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailSettingsItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.IGroupConvDetailListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.GroupConvAddMembersEvent;
import com.cydetec.sdk.im.event.GroupConvChangeTitleEvent;
import com.cydetec.sdk.im.event.GroupConvLeaveEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupConvDetailFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback {
    /**
     * Bundle key for the conversation id. newInstance(ConvBean) writes it and processArguments
     * reads it; a missing key reads as 0, which counts as invalid.
     */
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.group.convId";
    /**
     * Grid span count. It is also the modulus used to decide whether the member rows need a
     * padding item.
     */
    private static final int CONTACTS_COLUMN_COUNT = 5;
    /**
     * Cell budget for the member grid. The manage buttons take their cells from this total, so
     * members plus buttons never exceed it.
     */
    private static final int SHRINKED_CONTACTS_MAX_COUNT = 20;
    /**
     * One shared tag object given to every member item for its image loading.
     */
    private final Object mLoadImageTag = new Object();
    private long mConvId;
    private RecyclerView mGroupMemberRecyclerView;
    private MyInfoBean mMyInfoBean;
    private GroupConvDetailAdapter mAdapter;
    private Callback mCallback;
    private ConvBean mConvBean;
    private GroupConvDetailSettingsItem mSettingsItem;
    private GroupDetailSpanSizeLookup mSpanSizeLookup;
    /**
     * Set from the page switch config in onViewCreated, defaulting to true. It controls the
     * title-edit action and whether the add/remove buttons appear.
     */
    private boolean mCapableOfModifyGroup = false;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    public static GroupConvDetailFragment newInstance(@NonNull Bundle bundle) {
        GroupConvDetailFragment fragment = new GroupConvDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static GroupConvDetailFragment newInstance(@NonNull ConvBean convBean) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_CONV_ID, convBean.convId);
        return newInstance(args);
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_group_conv_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must be read before the settings item is built, because the flag is copied into it
        // on the following lines.
        mCapableOfModifyGroup = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig(
                "chatui.group.capable_of_modify_group.boolean", true);

        initRecyclerView(view);
        mSettingsItem = new GroupConvDetailSettingsItem();
        mSettingsItem.setCapableOfModifyGroup(mCapableOfModifyGroup);
        mSettingsItem.setCallback(new GroupConvDetailSettingsItem.Callback() {

            @Override
            public void modifyGroupConvTitle(View view) {
                // The settings item also receives the flag. This check keeps the title screen
                // closed even if the callback fires anyway.
                if (mCapableOfModifyGroup) {
                    GroupConvModifyTitleActivity.startActivity(GroupConvDetailFragment.this, mConvBean);
                }
            }

            @Override
            public void transferGroupConvOwner(View view) {
                GroupConvTransferOwnerActivity.startActivity(GroupConvDetailFragment.this, mConvBean);
            }

            @Override
            public void deleteAndExitGroup(View view) {
                showDeleteAndLeaveConfirmDialog(view);
            }

            @Override
            public void checkMoreMembers(View view) {
                Intent intent = GroupConvMoreMembersActivity.getStartIntent(getActivity(), mConvBean);
                getActivity().startActivity(intent);
            }

            @Override
            public void checkGroupNameCard(View view) {
                Intent intent = GroupConvNameCardActivity.getStartIntent(getActivity(), mConvBean);
                getActivity().startActivity(intent);
            }

            @Override
            public void searchHistory(View view) {
                SingleSearchActivity.startSeatchMsgRecordForConvActivity(getActivity(), mConvBean.convId, mConvBean.name, "");
            }
        });
        // Read before processArguments, which rejects a null profile.
        mMyInfoBean = ChatUiSdk.getMyInfo();

        processArguments();
        // Registration comes after the fetch starts. Events that arrive before mConvBean is set
        // are dropped by each handler's null check.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from onViewCreated and cancels pending fetch or leave requests
        // along with the view.
        EventBus.getDefault().unregister(this);
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    private void initRecyclerView(View rootView) {
        mGroupMemberRecyclerView = ViewHelper.findView(rootView, R.id.chatui_group_rv_group_members);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), CONTACTS_COLUMN_COUNT);
        mSpanSizeLookup = new GroupDetailSpanSizeLookup(CONTACTS_COLUMN_COUNT);
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        mGroupMemberRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GroupConvDetailAdapter(getContext());
        mGroupMemberRecyclerView.setAdapter(mAdapter);
    }

    private void processArguments() {
        Bundle args = getArguments();
        // No arguments or no key both give 0. Together with a null profile, this leads to a toast
        // and closes the activity.
        mConvId = args != null ? args.getLong(EXTRA_CONV_ID) : 0;
        if (mConvId == 0 || mMyInfoBean == null) {
            ToastUtil.toast(getContext(), R.string.chatui_chat_wrong_argument);
            getActivity().finish();
        } else {
            // On success the conversation is stored and the grid is built. A null body or an error
            // is handled like a bad argument: toast, then finish.
            mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
                @Override
                public void onResponse(ConvBean convBean) {
                    if (convBean != null) {
                        mConvBean = convBean;
                        refreshUiWithData();
                    } else {
                        String error = getString(R.string.chatui_chat_wrong_argument);
                        ToastUtil.toast(getActivity(), error);
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(IMException e) {
                    String failGetConvDetailStr = getString(R.string.chatui_chat_wrong_argument);
                    ToastUtil.toast(getActivity(), failGetConvDetailStr);
                    Logg.w(TAG, failGetConvDetailStr, e);
                    getActivity().finish();
                }
            }));
        }
    }

    private void refreshUiWithData() {
        if (mConvBean != null) {
            // The capacity is only a size hint; the list grows further with buttons, padding and
            // settings.
            List<IGroupConvDetailListItem> list = new ArrayList<>(mConvBean.members.size());
            String admin = mConvBean.admin != null ? mConvBean.admin : "";
            boolean isGroupAdmin = isGroupAdmin();
            // Cells reserved for manage buttons: 2 (add and remove) for the admin, 1 (add) for
            // anyone else, and 0 when modification is disabled.
            int customButtonCount = mCapableOfModifyGroup ? isGroupAdmin ? 2 : 1 : 0;
            boolean hasFoundAdmin = false;
            // Example: 30 members and an admin user with modification on gives min(30, 20 − 2) =
            // 18 member cells. The 2 buttons then fill the grid to 20.
            int contactsCount = Math.min(mConvBean.members.size(), SHRINKED_CONTACTS_MAX_COUNT - customButtonCount);
            for (int i = 0; i < contactsCount; i++) {
                ShortUserInfo member = mConvBean.members.get(i);
                // The admin's entry is inserted at the front; other members keep their fetched
                // order.
                if (admin.equals(member.ucid)) {
                    hasFoundAdmin = true;
                    list.add(0, new GroupConvDetailGroupMemberItem(member, mLoadImageTag));
                } else {
                    list.add(new GroupConvDetailGroupMemberItem(member, mLoadImageTag));
                }
            }
            // When the admin lies past the shown range, the last shown member is dropped and the
            // admin is put first, so the member count stays at contactsCount. Example: admin at
            // index 25 of 30 with 18 shown, so index 17 is removed and the admin leads. Buttons
            // are not added yet, so the removed entry is always a member.
            if (!hasFoundAdmin && contactsCount < mConvBean.members.size()) {
                for (int i = contactsCount; i < mConvBean.members.size(); i++) {
                    ShortUserInfo member = mConvBean.members.get(i);
                    if (admin.equals(member.ucid)) {
                        list.remove(list.size() - 1);
                        list.add(0, new GroupConvDetailGroupMemberItem(member, mLoadImageTag));
                    }
                }
            }

            if (mCapableOfModifyGroup) {
                addManageGroupButtons(list, isGroupAdmin);
            }

            // At most one empty item is added, however many cells the last row is missing.
            // Example: 7 members + 1 button = 8, plus one empty item = 9. With 18 + 2 = 20,
            // nothing is added.
            if (list.size() % CONTACTS_COLUMN_COUNT != 0) {
                list.add(new GroupConvDetailEmptyItem());
            }
            // Counted before the settings item is appended, so the span lookup receives the number
            // of grid cells that come before it.
            int allContactsCount = list.size();
            mSettingsItem.setConvBean(mConvBean);
            mSettingsItem.setGroupAdmin(isGroupAdmin);
            // The "more members" entry appears only when some members were left out of the grid.
            mSettingsItem.setShowMoreMembers(contactsCount >= mConvBean.members.size() ? false : true);
            // The settings item always ends the list; onConvNameChangeEvent relies on that by
            // refreshing only the last position.
            list.add(mSettingsItem);
            // Runs on the first fetch, after each refetch, and after an owner transfer.
            updateAdapterData(list, allContactsCount);
            if (mCallback != null) {
                mCallback.onConvBeanUpdated(mConvBean);
            }
        }
    }

    private void addManageGroupButtons(List<IGroupConvDetailListItem> list, boolean isGroupAdmin) {
        list.add(new GroupConvDetailManageMemberBtnItem(mAddMemberOnClickListener,
                R.drawable.chatui_chat_group_detail_settings_add_memeber_btn));

        if (isGroupAdmin) {
            list.add(new GroupConvDetailManageMemberBtnItem(mRemoveMemberOnClickListener,
                    R.drawable.chatui_chat_group_detail_settings_remove_memeber_btn));
        }
    }

    private void updateAdapterData(@NonNull List<IGroupConvDetailListItem> list, int allContactsCount) {
        // The lookup is updated before the adapter refresh, which triggers the layout that queries
        // it.
        mSpanSizeLookup.setContactsCount(allContactsCount);
        mAdapter.updateDataList(list);
    }

    private boolean isGroupAdmin() {
        // True only when both beans are present and the user's id equals the admin id. A null
        // admin gives false.
        return mMyInfoBean != null && mConvBean != null && mMyInfoBean.userId != null
                && mMyInfoBean.userId.equals(mConvBean.admin);
    }

    public void setCallback(@Nullable Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {

        void onConvBeanUpdated(ConvBean convBean);

        /**
         * 删除并退出群聊后的回调
         */
        void onDeleteAndLeaveGroup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(GroupConvChangeTitleEvent event) {
        // A rename is patched locally, with no refetch, and only when the title actually differs.
        if (mConvBean != null && mConvBean.convId == event.convId) {
            if (!TextUtils.equals(mConvBean.name, event.newTitle)) {
                mConvBean.name = event.newTitle;
                mSettingsItem.setConvBean(mConvBean);
                // Only the settings item shows the name, and it is always last, so just that
                // position is redrawn.
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                if (mCallback != null) {
                    mCallback.onConvBeanUpdated(mConvBean);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGroupMemberEvent(GroupConvAddMembersEvent event) {
        // Added members cause a full refetch and rebuild. An empty or missing change list is
        // ignored.
        if (mConvBean != null && mConvBean.convId == event.convId) {
            if (!CollectionUtil.isEmpty(event.addMembers)) {
                updateConvInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteGroupMemberEvent(GroupConvLeaveEvent event) {
        // Removed members are handled the same way as added ones: any non-empty change triggers a
        // refetch.
        if (mConvBean != null && mConvBean.convId == event.convId) {

            if (!CollectionUtil.isEmpty(event.delMembers)) {
                updateConvInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranfserOwnerEvent(GroupConvTransferEvent event) {
        if (mConvBean != null && mConvBean.convId == event.convId) {
            // An owner change is applied locally. The admin id decides who is shown first and
            // whether the remove button appears, so the whole list is rebuilt.
            if (!TextUtils.equals(event.newAdminId, mConvBean.admin)) {
                mConvBean.admin = event.newAdminId;
                refreshUiWithData();
                if (mCallback != null) {
                    mCallback.onConvBeanUpdated(mConvBean);
                }
            }
        }
    }

    private void updateConvInfo() {
        // The current conversation id is refetched through a LifecycleCallbackListener bound to
        // this fragment. A response replaces mConvBean entirely before the rebuild; a failure is
        // only logged, and the old data stays on screen.
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvBean.convId,
                new LifecycleCallbackListener<ConvBean>(this) {
                    @Override
                    public void onResponseImpl(ConvBean response) {
                        mConvBean = response;
                        refreshUiWithData();
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        Logg.e(TAG, "fail to handle add group member event, convId: " + mConvBean.convId, e);
                    }
                }));
    }

    /**
     * Opens the group-creation screen in add-member mode, seeded from the current conversation.
     * Clicks before the conversation has loaded do nothing.
     */
    private final View.OnClickListener mAddMemberOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the analytics bridge returns 1, the click is consumed and nothing else happens.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
            if (mConvBean == null) {
                return;
            }
            Context context = getContext();
            Bundle args = CreateGroupConvFragment.makeAddMemberArgument(mConvBean);
            Intent intent = new Intent(context, CreateGroupConvActivity.class);
            intent.putExtras(args);
            startActivity(intent);
        }
    };

    /**
     * Only the admin gets this button; addManageGroupButtons adds it only when isGroupAdmin is
     * true.
     */
    private final View.OnClickListener mRemoveMemberOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
            GroupConvDelMembersActivity.startActivity(GroupConvDetailFragment.this, mConvBean);
        }
    };

    /**
     * Leaving the group happens only through the positive button. The negative button just
     * dismisses the dialog.
     */
    private void showDeleteAndLeaveConfirmDialog(View view) {
        Context context = getContext();
        MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setMessage(R.string.chatui_group_detail_delete_and_leave_group_prompt);
        dialog.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                deleteAndLeaveGroup();
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void deleteAndLeaveGroup() {
        if (mConvBean != null) {
            // The server's error text is shown as a toast even when the call succeeds. The host
            // callback runs only when errno is 0, while a null response or an exception shows the
            // generic failure message.
            mCompositeSubscription.add(IM.getInstance().deleteAndLeaveGroupConv(mConvBean.convId, new CallBackListener<BaseResponseInfo>() {
                @Override
                public void onResponse(BaseResponseInfo response) {
                    Logg.d(TAG, "deleteAndLeaveGroup.response = " + response);
                    if (response == null) {
                        ToastUtil.toast(getContext(), R.string.chatui_group_detail_delete_and_leave_group_failed);
                    } else {
                        ToastUtil.toast(getContext(), response.error);
                        if (response.errno == 0 && mCallback != null) {
                            mCallback.onDeleteAndLeaveGroup();
                        }
                    }
                }

                @Override
                public void onError(IMException e) {
                    ToastUtil.toast(getContext(), R.string.chatui_group_detail_delete_and_leave_group_failed);
                    Logg.e(TAG, "exit group conv failed: convId = " + mConvBean.convId, e);
                }
            }));
        }
    }
}
