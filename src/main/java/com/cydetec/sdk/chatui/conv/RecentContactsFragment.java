/*
 * Shows recent conversations in a list fetched from IM and filtered by the conversation types and
 * peer user types passed through newInstance. onViewCreated sets up the adapter and tap
 * forwarding, then reads the filters, with conversation types defaulting to 1 and 2, then starts
 * one fetch. The subscription sits in a composite that is unsubscribed in onDestroyView. Results
 * pass through filterConv. They then either fill the adapter and show the list, or show a
 * placeholder view built lazily from ChatUiSdk's page config. Taps reach the host only through the
 * listener given to setOnItemClickListener.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.PlaceholderView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话界面
 */
public class RecentContactsFragment extends ChatUiBaseFragment implements
        LifecycleCallbackListener.IGetActivityCallback {

    private static final String EXTRA_ASSIGN_CONV_TYPE_LIST = "extra_assign_conv_type_list";
    private static final String EXTRA_ASSIGN_USER_TYPE_LIST = "extra_assign_user_type_list";

    private RecentContactsAdapter mAdapter;
    private static final String IMAGE_LOAD_TAG = RecentContactsFragment.class.getSimpleName();
    private ListView mListView;
    /**
     * Null until the first empty result. It stays null while no external empty view is configured,
     * so setup is retried on each empty result.
     */
    private View mNoDataView = null;
    /**
     * Holds the fetch subscription so it can be cancelled when the view is destroyed.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private ArrayList<Integer> mAssignConvTypeList;
    private OnItemClickListener<ConvBean> mOnItemClickListener;
    private ArrayList<Integer> mUserTypeList;

    /**
     * 工厂方法
     *
     * @param assignConvTypeList 想要删选的会话类型，包含在list中的会显示，否则丢弃。为null则表示不过滤
     * @param userTypeList 想要删选的对方用户类型，包含在list中的会显示，否则丢弃。为null则表示不过滤
     */
    public static RecentContactsFragment newInstance(@Nullable ArrayList<Integer> assignConvTypeList,
                                                     @Nullable ArrayList<Integer> userTypeList) {
        Bundle bundle = new Bundle();
        // Null lists are stored and read back as null; the fragment treats null as a default.
        bundle.putIntegerArrayList(EXTRA_ASSIGN_CONV_TYPE_LIST, assignConvTypeList);
        bundle.putIntegerArrayList(EXTRA_ASSIGN_USER_TYPE_LIST, userTypeList);
        RecentContactsFragment fragment = new RecentContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Context getPluginContext() {
        // Supplies the hosting activity to LifecycleCallbackListener; getActivity returns null
        // once the fragment is detached.
        return getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_recent_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = ViewHelper.findView(view, R.id.listview);
        mAdapter = new RecentContactsAdapter(getContext(), IMAGE_LOAD_TAG);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is forwarded only when the analytics bridge does not return 1 and a
                // listener is set. The item is looked up by position in the adapter.
                if (1 != AnalyticsEventsBridge.onItemClick(parent, view, position, id)) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, mAdapter.getItem(position), view);
                    }
                }
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            mAssignConvTypeList = args.getIntegerArrayList(EXTRA_ASSIGN_CONV_TYPE_LIST);
            mUserTypeList = args.getIntegerArrayList(EXTRA_ASSIGN_USER_TYPE_LIST);
        }
        // Only conversation types get a default. A null user-type list stays null and means no
        // user-type filter.
        if (mAssignConvTypeList == null) {
            // 默认查询单聊和群聊
            mAssignConvTypeList = new ArrayList<>(2);
            mAssignConvTypeList.add(1);
            mAssignConvTypeList.add(2);
        }
        // The fetch must start after the filters are read, because loadData sends
        // mAssignConvTypeList to IM.
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending fetch so its callback does not run against views that are gone.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    public void setOnItemClickListener(OnItemClickListener<ConvBean> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void loadData() {
        mCompositeSubscription.add(IM.getInstance()
                .fetchSpecificConvList(mAssignConvTypeList, new LifecycleCallbackListener<List<ConvBean>>(this) {
                    @Override
                    public void onResponseImpl(List<ConvBean> response) {
                        // The type list was already applied by the fetch; this step only filters
                        // by peer user type.
                        List<ConvBean> filteredList = filterConv(response);
                        if (CollectionUtil.isEmpty(filteredList)) {
                            showNoDataView();
                        } else {
                            // Only a non-empty result replaces the adapter data. An empty result
                            // shows the empty view without clearing the adapter.
                            mAdapter.setDatas(filteredList);
                            showListView();
                        }
                        // Sizes are logged as -1 when null; for example, 5 fetched and 3 kept logs
                        // "size: 5, after filter: 3".
                        Logg.i(TAG, "fetchConvList onResponse, size: %d, after filter: %d",
                                response == null ? -1 : response.size(),
                                filteredList == null ? -1 : filteredList.size());
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        // On error the adapter is cleared before the empty view is shown.
                        mAdapter.setDatas(null);
                        showNoDataView();
                        Logg.i(TAG, "fetchConvList fail", e);
                    }
                }));
    }

    /**
     * 根据mUserTypeList过滤会话
     */
    private List<ConvBean> filterConv(List<ConvBean> response) {
        // Returns null only for a null response. Otherwise it builds a new list keeping
        // conversations whose peer is known and, when mUserTypeList is set, whose peer type is in
        // that list. With types [3], a peer of type 3 is kept, while a peer of type 1 or a missing
        // peer is dropped.
        List<ConvBean> filteredList = null;
        if (response != null) {
            filteredList = new ArrayList<>();
            for (ConvBean convBean : response) {
                // The peer is resolved with the current user id, so if ChatUiSdk has no user info,
                // every peer is null and the list comes out empty.
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                if (peerInfo != null && (mUserTypeList == null || mUserTypeList.contains(peerInfo.type))) {
                    filteredList.add(convBean);
                }
            }
        }
        return filteredList;
    }

    private void showNoDataView() {
        setupNoDataView();
        // If no placeholder could be built, the list view is left as it is rather than hidden.
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void showListView() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
        mListView.setVisibility(View.VISIBLE);
    }

    private void setupNoDataView() {
        View view;
        // The placeholder is built only once; later calls reuse mNoDataView.
        if (mNoDataView == null) {
            view = getView();
            // Java assertions are off unless enabled, so this line does not stop a null view at
            // runtime.
            assert (view != null);
            PlaceholderView noDataHolder = ViewHelper
                    .findView(view, R.id.chatui_chat_recent_conv_list_empty_placeholder);
            ViewGroup parent = (ViewGroup) noDataHolder.getParent();
            // 通过外部配置的没数据视图
            View externalEmpty = ChatUiSdk.getChatUiPageConfigDependency()
                    .getNoDataView(getContext(), parent, false, 2);
            if (externalEmpty != null) {
                noDataHolder.setReplacedView(externalEmpty);
                // replace returns the view now in the layout, and that view becomes the one
                // toggled against the list.
                mNoDataView = noDataHolder.replace();
            } else {
                Logg.e(TAG, "empty view not set");
            }
        }
    }
}
