/*
 * Renders the settings block of the group conversation detail page and handles its clicks. Setters
 * store the conversation bean and the permission flags. onBindViewHolder reads them to fill the
 * group name and id, set the stick-top and do-not-disturb boxes, and show or hide the rename,
 * transfer-owner and more-members rows. The item is itself the click listener for every row:
 * navigation clicks go to the Callback, while the two checkboxes send requests through IM and roll
 * back on failure. Pending requests are collected in one composite subscription, which is cleared
 * when the row is recycled.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;

import rx.Subscription;

/**
 * 群会话详情页，群设置。
 */

public class GroupConvDetailSettingsItem implements IGroupConvDetailListItem, View.OnClickListener {
    private static final String TAG = "GroupConvDetailSettings";

    /**
     * May be null. In that case bind shows empty text and unchecked boxes, and the toggle methods
     * send nothing.
     */
    private ConvBean mConvBean;
    private boolean mIsGroupAdmin;
    private boolean mShowMoreMembers;
    /**
     * Gates the rename row on its own, and gates the transfer-owner row together with
     * mIsGroupAdmin.
     */
    private boolean mCapableOfModifyGroup;

    // 用于释放 RxJava 的 Subscription.
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * Each field holds only the latest request for its setting, so a new click can cancel the
     * previous one.
     */
    private Subscription mStickTopSubscription;
    private Subscription mDoNotDisturbSubscription;

    /**
     * Static, so the holder can be created without an item; a later bind supplies the data.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_group_detail_item_settings, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Receives the navigation clicks, each with the clicked view; the two checkboxes are handled
     * inside this class instead.
     */
    public interface Callback {
        void modifyGroupConvTitle(View v);

        void transferGroupConvOwner(View v);

        void checkGroupNameCard(View v);

        void deleteAndExitGroup(View v);

        void checkMoreMembers(View view);

        void searchHistory(View view);
    }

    /**
     * May stay null, in which case every callback call is skipped.
     */
    private Callback mCallback;

    /**
     * View type 1 separates this row from the member rows (0) and the blank row (2).
     */
    @Override
    public int getItemViewType() {
        return 1;
    }

    /**
     * Setters only store values. The views change on the next bind, though onClick reads the flags
     * at click time.
     */
    public void setConvBean(@Nullable ConvBean convBean) {
        mConvBean = convBean;
    }

    public void setGroupAdmin(boolean isGroupAdmin) {
        mIsGroupAdmin = isGroupAdmin;
    }

    public void setShowMoreMembers(boolean showMoreMembers) {
        mShowMoreMembers = showMoreMembers;
    }

    public void setCapableOfModifyGroup(boolean capableOfModifyGroup) {
        this.mCapableOfModifyGroup = capableOfModifyGroup;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        if (mConvBean != null) {
            holder.mGroupNameTextView.setText(mConvBean.name);
            // Converted to a String so the text overload of setText is used rather than one taking
            // an int.
            holder.mGroupNameCardTextView.setText(mConvBean.convId + "");
            // 尝试获取最新的会话配置信息
            mCompositeSubscription.add(IM.getInstance().fetchConvConfigInfo(mConvBean.convId, new CallBackListener<BaseResponse<ConvConfigInfo>>() {
                @Override
                public void onResponse(BaseResponse<ConvConfigInfo> convConfigInfoBaseResponse) {
                    // A missing response or missing data counts as failure: the boxes keep their
                    // current state and a toast is shown.
                    if (convConfigInfoBaseResponse == null || convConfigInfoBaseResponse.data == null) {
                        ToastUtil.toast(holder.mStickTopCheckBox.getContext(),
                                R.string.chatui_chat_detail_get_info_failed);
                    } else {
                        // 置顶
                        boolean isStickTop = convConfigInfoBaseResponse.data.is_stickytop;
                        // The box is toggled only when it differs from the server value, so a
                        // single toggle always lands on that value.
                        if (isStickTop != holder.mStickTopCheckBox.isChecked()) {
                            holder.mStickTopCheckBox.toggle();
                        }
                        // 免打扰
                        boolean isDisturb = convConfigInfoBaseResponse.data.is_nodisturb;
                        if (isDisturb != holder.mDoNotDisturbCheckBox.isChecked()) {
                            holder.mDoNotDisturbCheckBox.toggle();
                        }
                    }
                }

                @Override
                public void onError(IMException e) {
                    // On a fetch error the code only logs and shows a toast; the boxes keep
                    // whatever the bean set.
                    Logg.e(TAG, "fetchConvConfigInfo.onError, convId: %d,error: %s", mConvBean.convId, e.getMessage());
                    ToastUtil.toast(holder.mStickTopCheckBox.getContext(),
                            R.string.chatui_chat_detail_get_info_failed);
                }
            }));
            // 置顶
            final boolean isStickTop = mConvBean.stickyTopStatus == 1;
            // The cached bean's status values set the boxes here, with 1 meaning checked and any
            // other value unchecked, independent of the fetch result above.
            if (isStickTop != holder.mStickTopCheckBox.isChecked()) {
                holder.mStickTopCheckBox.toggle();
            }
            // 免打扰
            final boolean isDisturb = mConvBean.disturbStatus == 1;
            if (isDisturb != holder.mDoNotDisturbCheckBox.isChecked()) {
                holder.mDoNotDisturbCheckBox.toggle();
            }
        } else {
            // Without a bean the row is reset, so a reused holder shows no stale group.
            holder.mGroupNameTextView.setText("");
            holder.mGroupNameCardTextView.setText("");
            holder.mDoNotDisturbCheckBox.setChecked(false);
            holder.mStickTopCheckBox.setChecked(false);
        }
        // Listeners are set on every bind because onViewRecycled removes them.
        holder.mDoNotDisturbCheckBox.setOnClickListener(this);
        holder.mStickTopCheckBox.setOnClickListener(this);

        // 群名
        if (mCapableOfModifyGroup) {
            // Renaming needs mCapableOfModifyGroup, and the arrow is shown only when the row
            // responds to taps.
            holder.mChangeGroupNameLayout.setOnClickListener(this);
            holder.mChangeGroupNameRightArrowImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mChangeGroupNameLayout.setOnClickListener(null);
            holder.mChangeGroupNameRightArrowImageView.setVisibility(View.GONE);
        }

        // 退群
        holder.mExitGroupButton.setOnClickListener(this);

        // 转让群主
        final int visibility = (mCapableOfModifyGroup && mIsGroupAdmin) ? View.VISIBLE : View.GONE;
        // The transfer-owner row and its divider are shown only when the user both may modify the
        // group and is admin; for example, modify true with admin false gives GONE.
        holder.mTransferOwnerLayout.setVisibility(visibility);
        holder.mTransferOwnerDivider.setVisibility(visibility);
        // The listener is attached only in that case. onClick checks the same flags again, because
        // the setters can change them after binding.
        if (mCapableOfModifyGroup && mIsGroupAdmin) {
            holder.mTransferOwnerLayout.setOnClickListener(this);
        }
        // The more-members row is shown and clickable only when mShowMoreMembers is set. Otherwise
        // it is hidden, so a reused holder does not keep it.
        if (mShowMoreMembers) {
            holder.mCheckMoreMembersLayout.setOnClickListener(this);
            holder.mCheckMoreMembersLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckMoreMembersLayout.setOnClickListener(null);
            holder.mCheckMoreMembersLayout.setVisibility(View.GONE);
        }

        holder.mCheckNameCardLayout.setOnClickListener(this);

        holder.mSearchHistoryLayout.setOnClickListener(this);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.mDoNotDisturbCheckBox.setOnClickListener(null);
        holder.mStickTopCheckBox.setOnClickListener(null);
        holder.mChangeGroupNameLayout.setOnClickListener(null);
        holder.mTransferOwnerLayout.setOnClickListener(null);
        holder.mCheckMoreMembersLayout.setOnClickListener(null);
        holder.mCheckNameCardLayout.setOnClickListener(null);
        holder.mSearchHistoryLayout.setOnClickListener(null);
        // Clearing the composite releases the fetch and toggle requests that were added while this
        // holder was bound.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    /**
     * Views are looked up once per holder; the arrow is searched for inside the rename row.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mGroupNameTextView;
        private final TextView mGroupNameCardTextView;
        private final CheckBox mDoNotDisturbCheckBox;
        private final CheckBox mStickTopCheckBox;
        private final LinearLayout mChangeGroupNameLayout;
        private final ImageView mChangeGroupNameRightArrowImageView;
        private final LinearLayout mTransferOwnerLayout;
        private final View mTransferOwnerDivider;
        private final TextView mExitGroupButton;
        private final LinearLayout mCheckMoreMembersLayout;
        private final LinearLayout mCheckNameCardLayout;
        private final LinearLayout mSearchHistoryLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mGroupNameTextView = ViewHelper.findView(itemView, R.id.chatui_chat_tv_group_name);
            mGroupNameCardTextView = ViewHelper.findView(itemView, R.id.chatui_chat_tv_group_name_card);
            mDoNotDisturbCheckBox = ViewHelper.findView(itemView, R.id.chatui_chat_detail_btn_do_not_disturb);
            mStickTopCheckBox = ViewHelper.findView(itemView, R.id.chatui_chat_detail_btn_stick_top);
            mChangeGroupNameLayout = ViewHelper.findView(itemView, R.id.chatui_group_ll_change_group_name);
            mChangeGroupNameRightArrowImageView = ViewHelper.findView(mChangeGroupNameLayout,
                    R.id.chatui_group_detail_change_group_name_right_arrow);
            mTransferOwnerLayout = ViewHelper.findView(itemView, R.id.chatui_group_ll_transfer_owner);
            mTransferOwnerDivider = ViewHelper.findView(itemView,
                    R.id.chatui_group_detail_settings_transfer_group_divider);
            mExitGroupButton = ViewHelper.findView(itemView, R.id.chatui_chat_tv_delete_quit_group);
            mCheckMoreMembersLayout = ViewHelper.findView(itemView, R.id.chatui_group_ll_check_more_members);
            mCheckNameCardLayout = ViewHelper.findView(itemView, R.id.chatui_group_ll_change_group_name_card);
            mSearchHistoryLayout = ViewHelper.findView(itemView, R.id.chatui_conv_detail_search_history);
        }
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge ends handling here, so no callback or
        // request runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        // Dispatch is by view id, so every row shares this one listener; an id that is not listed
        // is ignored.
        final int viewId = v.getId();
        if (viewId == R.id.chatui_group_ll_change_group_name) {
            if (mCallback != null) {
                mCallback.modifyGroupConvTitle(v);
            }
        } else if (viewId == R.id.chatui_group_ll_transfer_owner) {
            if (mCapableOfModifyGroup && mIsGroupAdmin) {
                if (mCallback != null) {
                    mCallback.transferGroupConvOwner(v);
                }
            }
        } else if (viewId == R.id.chatui_chat_detail_btn_do_not_disturb) {
            // The checkbox has already flipped its checked state when the click listener runs, so
            // the toggle methods read the new state.
            toggleDoNotDisturbSetting(v);
        } else if (viewId == R.id.chatui_chat_detail_btn_stick_top) {
            toggleStickTopSetting(v);
        } else if (viewId == R.id.chatui_chat_tv_delete_quit_group) {
            if (mCallback != null) {
                mCallback.deleteAndExitGroup(v);
            }
        } else if (viewId == R.id.chatui_group_ll_check_more_members) {
            if (mCallback != null) {
                mCallback.checkMoreMembers(v);
            }
        } else if (viewId == R.id.chatui_group_ll_change_group_name_card) {
            if (mCallback != null) {
                mCallback.checkGroupNameCard(v);
            }
        } else if (viewId == R.id.chatui_conv_detail_search_history) {
            if (mCallback != null) {
                mCallback.searchHistory(v);
            }
        }
    }

    /**
     * Sends the stick-top change for the box's new state: going from unchecked to checked gives
     * opType 1, and going from checked to unchecked gives 2. The box stays disabled until a
     * response or error arrives. On a null response, a non-zero errno or an error, it is toggled
     * back to its old state.
     */
    private void toggleStickTopSetting(final View view) {
        if (mConvBean != null) {
            final CheckBox checkBox = (CheckBox) view;
            // 1: 置顶, 2: 取消置顶
            final int opType = checkBox.isChecked() ? 1 : 2;
            Logg.i(TAG, "setStickyTop, opType: %d", opType);
            checkBox.setEnabled(false);
            // The previous request is unsubscribed before the field is replaced, so only one
            // stick-top request is tracked at a time.
            if (mStickTopSubscription != null) {
                mStickTopSubscription.unsubscribe();
            }
            mStickTopSubscription = IM.getInstance().setConvStickyTop(mConvBean.convId, opType,
                    new CallBackListener<BaseResponseInfo>() {
                        @Override
                        public void onResponse(BaseResponseInfo baseResponseInfo) {
                            // A null response counts as failure, like a non-zero errno; this
                            // branch reverts the box and logs, without a toast.
                            if (baseResponseInfo == null || baseResponseInfo.errno != 0) {
                                // 设置失败，需要恢复 UI 显示状态。
                                checkBox.toggle();
                                Logg.e(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s",
                                        mConvBean.convId, opType, JsonTools.toJson(baseResponseInfo));
                            } else {
                                Logg.i(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s",
                                        mConvBean.convId, opType, JsonTools.toJson(baseResponseInfo));
                            }
                            // The box is re-enabled on both success and failure so the user can
                            // try again.
                            checkBox.setEnabled(true);
                        }

                        @Override
                        public void onError(IMException e) {
                            // 设置失败，需要恢复 UI 显示状态。
                            checkBox.toggle();
                            checkBox.setEnabled(true);
                            ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_stick_top_failed);
                            Logg.e(TAG, "setStickyTop.onError, convId: %d, opType: %d, error: %s",
                                    mConvBean.convId, opType, e.getMessage());
                        }
                    });
            // Added to the composite so that recycling the row also releases this request.
            mCompositeSubscription.add(mStickTopSubscription);
        }
    }

    /**
     * Follows the same flow as toggleStickTopSetting, for do-not-disturb. The new checked state
     * maps to 1 or 2, and the box is disabled during the request. A null response, a non-zero
     * errno or an error toggles it back and re-enables it.
     */
    private void toggleDoNotDisturbSetting(final View view) {
        if (mConvBean != null) {
            final CheckBox checkBox = (CheckBox) view;
            // 1: 开启免打扰, 2: 关闭免打扰
            final int opType = checkBox.isChecked() ? 1 : 2;
            Logg.i(TAG, "setDoNotDisturb, opType: %d", opType);
            checkBox.setEnabled(false);
            // 请求接口，修改会话配置
            if (mDoNotDisturbSubscription != null) {
                mDoNotDisturbSubscription.unsubscribe();
            }
            // The returned subscription is kept so that a later click can cancel this request
            // before sending another.
            mDoNotDisturbSubscription = IM.getInstance().setDisturb(mConvBean.convId, opType, new CallBackListener<BaseResponseInfo>() {
                @Override
                public void onResponse(BaseResponseInfo baseResponseInfo) {
                    if (baseResponseInfo == null || baseResponseInfo.errno != 0) {
                        // 设置失败，需要恢复 UI 显示状态。
                        checkBox.toggle();
                        Logg.e(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s",
                                mConvBean.convId, opType, JsonTools.toJson(baseResponseInfo));
                    } else {
                        Logg.i(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s",
                                mConvBean.convId, opType, JsonTools.toJson(baseResponseInfo));
                    }
                    checkBox.setEnabled(true);
                }

                @Override
                public void onError(IMException e) {
                    // 设置失败，需要恢复 UI 显示状态。
                    checkBox.toggle();
                    checkBox.setEnabled(true);
                    ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_do_not_disturb_failed);
                    Logg.e(TAG, "setDoNotDisturb.onError, convId: %d, opType: %d, error: %s",
                            mConvBean.convId, opType, e.getMessage());
                }
            });
            mCompositeSubscription.add(mDoNotDisturbSubscription);
        }
    }
}
