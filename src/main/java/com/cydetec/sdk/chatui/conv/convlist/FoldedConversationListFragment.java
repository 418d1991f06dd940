/*
 * Shows the official accounts of one folded group, named by the key passed in newInstance's
 * arguments. When the view is created, it looks up that group among the folded items already held
 * by the OfficialAccountConfigResolver singleton, without fetching. On each IM conversation update
 * it fetches the local conversation list, resolves it on the same singleton and looks the group up
 * again. Either lookup stores the matching group and rebuilds the rows, sorting each account into
 * a system, subscription or notify row using the OfficialAccountConfigManager maps. The IM
 * listener is active from onActivityCreated to onDestroyView, where pending fetches are also
 * cancelled.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListNotifyAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListSubscriptionAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListSystemAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.net.response.AccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 官方折叠账号 消息列表fragment
 */
public class FoldedConversationListFragment extends ChatUiBaseFragment
        implements LifecycleCallbackListener.IGetActivityCallback, ConvListener {

    /**
     * This key differs from the ones the activity uses; it carries the group key only from
     * newInstance to the two lookups.
     */
    private static final String EXTRA_FOLDED_CONFIG_KEY = "com.cydetec.sdk.chatui.conv.folded_official_account_key";

    public static FoldedConversationListFragment newInstance(@NonNull String foldedOfficialAccountKey) {
        FoldedConversationListFragment fragment = new FoldedConversationListFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_FOLDED_CONFIG_KEY, foldedOfficialAccountKey);
        fragment.setArguments(args);
        return fragment;
    }

    //region member variables
    private RecyclerView mRecyclerView;
    private ConversationListAdapter mAdapter;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    //endregion

    private ConvListFoldedAccountBean mConvListFoldedAccountBean = null;

    @Override
    public Context getPluginContext() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //region 初始化 listView
        mRecyclerView = ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity());
        mRecyclerView.setAdapter(mAdapter);
        //endregion

        initAdapter();
    }

    /**
     * Reads the resolver's current state instead of fetching, so the first rows come from whatever
     * the latest resolve call left. If the arguments, the folded list or the key are missing, the
     * adapter is left as created until an update arrives.
     */
    private void initAdapter() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        String folderId = args.getString(EXTRA_FOLDED_CONFIG_KEY);
        OfficialAccountConfigResolver resolver = OfficialAccountConfigResolver.getInstance();
        List<ConvListFoldedAccountBean> foldedAccountBeanList = resolver.getFoldedItemList();
        if (foldedAccountBeanList == null || TextUtils.isEmpty(folderId)) {
            return;
        }
        // A folded list that exists but is empty means no group remains, so the rows are cleared.
        if (CollectionUtil.isEmpty(foldedAccountBeanList)) {
            Logg.i(TAG, "foldedConfigUpdated, all folded account removed, folderId: %s", folderId);
            mAdapter.setDataList(null);
            return;
        }

        // Groups with a null inner bean are skipped, and the first group whose key equals folderId
        // wins. If none match, the adapter is left as it is.
        for (ConvListFoldedAccountBean conf : foldedAccountBeanList) {
            if (conf.mFoldedAccountBean != null && folderId.equals(conf.mFoldedAccountBean.key)) {
                Logg.i(TAG, "foldedConfigUpdated, old: %s, new: %s", mConvListFoldedAccountBean, conf);
                mConvListFoldedAccountBean = conf;
                resolveAndSetConvList();
                return;
            }
        }
    }

    /**
     * Rebuilds every row from the stored group. It must run after mConvListFoldedAccountBean has
     * been set to the matching group.
     */
    private void resolveAndSetConvList() {
        OfficialAccountConfigManager manager = OfficialAccountConfigManager.getInstance();
        Map<String, AccountInfo> systemUserIdMap = manager.getSystemUserIdMap();
        Map<String, AccountInfo> subscriptionId2ConfMap = manager.getSubscriptionUserIdMap();
        Map<String, AccountInfo> notifyUserIdMap = manager.getNotifyUserIdMap();

        List<IConvListItem> data = new ArrayList<>();
        // With no stored group or an empty account list, the loop is skipped and an empty list is
        // set, which clears the rows.
        if (mConvListFoldedAccountBean != null && CollectionUtil.isNotEmpty(mConvListFoldedAccountBean.mAccountList)) {
            for (ConvListAccountBean accountBean : mConvListFoldedAccountBean.mAccountList) {
                String ucId = accountBean.mAccountBean.accountId;
                // Checks run in the order system, subscription, notify, so an id found in more
                // than one map gets only the first kind. An id found in none gets no row. For
                // example, an id present only in the notify map becomes a
                // ConvListNotifyAccountListItem.
                if (systemUserIdMap.containsKey(ucId)) {
                    // 系统通知官方账号
                    data.add(new ConvListSystemAccountListItem(accountBean, ChatUiSdk.getChatConvListDependency()));
                } else if (subscriptionId2ConfMap.containsKey(ucId)) {
                    // 订阅通知官方账号
                    data.add(new ConvListSubscriptionAccountListItem(accountBean, ChatUiSdk.getChatConvListDependency()));
                } else if (notifyUserIdMap.containsKey(ucId)) {
                    // 提醒通知官方账号
                    data.add(new ConvListNotifyAccountListItem(accountBean, ChatUiSdk.getChatConvListDependency()));
                }
            }
        }
        mAdapter.setDataList(data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered after the view and the first lookup exist, so onConvUpdated can assume
        // mAdapter is set.
        IM.getInstance().registerConvListener(this);
    }

    @Override
    public void onDestroyView() {
        Logg.i(TAG, "onDestroyView");
        IM.getInstance().unregisterConvListener(this);

        // Cancels every refresh still in flight so none of them calls setDataList after the view
        // is gone.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    //region CONV LISTENER
    @Override
    public void onConvUpdated() {
        Logg.i(TAG, "onConvUpdated()");
        refreshOfficialAccountList();
    }
    //endregion

    //region refresh conv list
    private void refreshOfficialAccountList() {
        // Each update starts its own local fetch. The composite collects their subscriptions so
        // onDestroyView can cancel all that are pending.
        mCompositeSubscription.add(IM.getInstance().fetchConvList(
                new LifecycleCallbackListener<List<ConvBean>>(this) {
                    @Override
                    public void onResponseImpl(List<ConvBean> response) {
                        Logg.i(TAG, "getConvList.onResponse: list size: " + (response == null ? "null" : response.size()));
                        // The response is used only to rebuild the folded groups; it is never
                        // passed straight to the adapter.
                        updateFoldedConvConfig(response);
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        Logg.w(TAG, "getConvList.onError", e);
                        // On failure the rows already shown stay in place; only a toast appears.
                        ToastUtil.toast(getContext(), R.string.chatui_conv_fail_to_get_converation_list);
                    }
                }));
    }

    private void updateFoldedConvConfig(List<ConvBean> response) {
        OfficialAccountConfigResolver resolver = OfficialAccountConfigResolver.getInstance();
        // Resolves on the shared singleton, so the main list's helper and initAdapter also see
        // this result.
        resolver.resolve(response, ChatUiSdk.getChatConvListDependency());
        List<ConvListFoldedAccountBean> foldedAccountBeanList = resolver.getFoldedItemList();
        // Needs the folder key from the arguments. Otherwise the displayed list is left
        // unchanged.
        Bundle args = getArguments();
        // Arguments can be absent, so the key falls back to null. That null is handled by the
        // isEmpty check below, which returns before the loop.
        String folderId = args == null ? null : args.getString(EXTRA_FOLDED_CONFIG_KEY);
        // With no folded list or no key, the rows stay as last shown.
        if (foldedAccountBeanList == null || TextUtils.isEmpty(folderId)) {
            Logg.w(TAG, "folder_id not found in new config, should finish this fragment");
            return;
        }
        // The folded list exists but has no groups, so this group is gone: its rows are cleared,
        // while the fragment itself stays open.
        if (CollectionUtil.isEmpty(foldedAccountBeanList)) {
            Logg.i(TAG, "foldedConfigUpdated, all folded account removed, folderId: %s", folderId);
            mAdapter.setDataList(null);
            Logg.w(TAG, "folder_id not found in new config, should finish this fragment");
            return;
        }

        // 重新赋值并set list
        for (ConvListFoldedAccountBean conf : foldedAccountBeanList) {
            // Same matching rule as initAdapter: the first group whose key equals folderId
            // replaces the stored group, and the rows are rebuilt from it.
            if (conf.mFoldedAccountBean != null && folderId.equals(conf.mFoldedAccountBean.key)) {
                Logg.i(TAG, "foldedConfigUpdated, old: %s, new: %s", mConvListFoldedAccountBean, conf);
                mConvListFoldedAccountBean = conf;
                resolveAndSetConvList();
                return;
            }
        }
        // Other groups remain but this key is not among them, so the last rows stay on screen.
        Logg.w(TAG, "folder_id not found in new config, should finish this fragment");
    }
    //endregion
}
