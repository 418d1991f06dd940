/*
 * Loads the account list once the view exists and shows its subscription entries in a
 * RecyclerView. onViewCreated sets up the adapter and shows the loading placeholder, then starts
 * the fetch and keeps its subscription in mCompositeSubscription. The response is sorted by pinyin
 * name and turned into SubscriptionNormalListItem rows that share one operation callback. A
 * missing response or list, or an error, ends in the empty placeholder, and onDestroyView
 * unsubscribes the fetch along with the view.
 */
package com.cydetec.sdk.chatui.contacts.subscription;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.ISubscriptionListItem;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.SubscriptionNormalListItem;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅号列表fragment
 */

public class SubscriptionListFragment extends ChatUiBaseFragment {
    private static final String TAG = SubscriptionListFragment.class.getSimpleName();
    /**
     * The class simple name doubles as the image load tag, which the adapter hands to every row it
     * binds.
     */
    private static final Object IMAGE_LOAD_TAG = TAG;

    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    private SubscriptionListAdapter mAdapter;

    public static SubscriptionListFragment newInstance() {
        return new SubscriptionListFragment();
    }

    @Override
    public Context getPluginContext() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_subscription_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = ViewHelper.findView(view, R.id.chatui_subscription_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new SubscriptionListAdapter(IMAGE_LOAD_TAG);
        recyclerView.setAdapter(mAdapter);

        // The loading row is shown before the request starts, so the list is never blank while
        // waiting.
        mAdapter.showLoadingView();
        mCompositeSubscription.add(IM.getInstance().fetchAccountList(new CallBackListener<AccountListBean>() {
            @Override
            public void onResponse(AccountListBean response) {
                // items stays null when the response or its subscribeList is null, and setItems
                // then shows the empty placeholder.
                List<ISubscriptionListItem> items = null;
                if (null != response && response.subscribeList != null) {
                    //根据名字拼音排序
                    ContactsUtil.sortOfficialAccountByPinYin(response.subscribeList);
                    // One ContactsOperationCallbackImpl built from the current activity is shared
                    // by every row of this response.
                    items = convertOrgList(response.subscribeList, new ContactsOperationCallbackImpl(getActivity()));
                }
                mAdapter.setItems(items);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "queryUserOrg error", e);
                mAdapter.showEmptyView();
            }
        }));
    }

    /**
     * Keeps the input order, which is the pinyin order set just before the call, and presizes the
     * result to the input size; the caller never passes a null list.
     */
    private List<ISubscriptionListItem> convertOrgList(List<AccountDetailInfo> subscribtionInfos, @NonNull ContactsOperationCallback callback) {
        List<ISubscriptionListItem> subscriptionListItems = new ArrayList<>(subscribtionInfos.size());
        for (AccountDetailInfo info : subscribtionInfos) {
            ISubscriptionListItem item = new SubscriptionNormalListItem(info, callback);
            subscriptionListItems.add(item);
        }
        return subscriptionListItems;
    }

    @Override
    public void onDestroyView() {
        // 取消获取订阅号列表
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
