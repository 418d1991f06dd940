/*
 * Shows the main conversation list in a pull-to-refresh RecyclerView and keeps it current. One
 * shared callback handles both kinds of fetch: the local fetch behind every reload and the server
 * fetch started by pulling down. It sorts each result through ConversationListHelper and then
 * either fills the adapter or shows the empty page. Reloads run after the activity is created, on
 * IM conversation updates, and on draft and do-not-disturb EventBus events, but only once
 * onViewCreated has built the adapter. All fetch subscriptions share one composite, which
 * onDestroyView cancels along with the IM listener and the connectivity receiver.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.refresh.CommonPullToRefreshView;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.conv.event.DraftUpdateEvent;
import com.cydetec.sdk.chatui.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.TopBarLayout;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.DisturbSettingEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.ConvListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationListFragment extends ChatUiBaseFragment
        implements ConvListener, LifecycleCallbackListener.IGetActivityCallback {
    //region member variables
    private final IM mIm = IM.getInstance();
    /**
     * Pull-to-refresh and every local reload share this callback, so both paths render and finish
     * the same way. The callback is built with this fragment as its IGetActivityCallback.
     */
    private final CallBackListener<List<ConvBean>> mFetchConvCallBack =
            new LifecycleCallbackListener<List<ConvBean>>(this) {
                @Override
                public void onResponseImpl(List<ConvBean> response) {
                    Logg.d(TAG, "getConvList: list size: " + (response == null ? "null" : response.size()));

                    // A null response gives a null list from the helper. Otherwise the shared
                    // resolver sorts the response, so this call also updates the resolver state
                    // that the folded list screen reads.
                    List<IConvListItem> data = ConversationListHelper.getSortedConvList(response, ChatUiSdk.getChatConvListDependency());
                    // 判断数据为空时，显示空页面
                    if (CollectionUtil.isEmpty(data)) {
                        mAdapter.showEmpty();
                    } else {
                        mAdapter.setDataList(data);
                    }
                    // Called on every response, including local fetches that started no refresh,
                    // so a pending pull animation always stops when any fetch returns.
                    mPullToRefreshLayout.refreshComplete();
                }

                @Override
                public void onErrorImpl(IMException e) {
                    // 获取消息列表失败，停止下拉刷新动画
                    mPullToRefreshLayout.refreshComplete();
                    // A list that is already on screen stays visible after a failed fetch; only an
                    // adapter with no items switches to the empty page, which also replaces the
                    // loading state.
                    if (mAdapter.isEmpty()) {
                        mAdapter.showEmpty();
                    }
                    Logg.w(TAG, "getConvList.onError", e);
                    ToastUtil.toast(getPluginContext(), R.string.chatui_conv_fail_to_get_converation_list);
                }
            };
    private ConversationListAdapter mAdapter;
    private CommonPullToRefreshView mPullToRefreshLayout;
    private TopBarLayout mTopBarLayout;
    private ConvListTopBarController mConvListTopBarController;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    //endregion

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so the Subscribe methods below receive draft and
        // do-not-disturb events only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public Context getPluginContext() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.chatui_fragment_conversation_list_pull_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //region 初始化整体布局
        IChatUiSdkDependency chatUiDependency = ChatUiSdk.getChatUiDependency();
        // If this returns early, no refresh handler, adapter or top bar controller is created.
        // mAdapter then stays null and every later reload is only logged.
        if (chatUiDependency == null) {
            ToastUtil.toast(getPluginContext(), R.string.chatui_conv_user_not_log_in);
            return;
        }
        Logg.d(TAG, "onViewCreated: my info: " + ChatUiSdk.getMyInfo());
        mPullToRefreshLayout = ViewHelper.findView(view, R.id.conv_list_pull_to_refresh_layout);

        // 触发下拉刷新
        mPullToRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling down fetches from the server instead of the local fetchConvList. The
                // subscription joins the composite so it is cancelled with the view.
                mCompositeSubscription.add(mIm.fetchConvListFromServer(mFetchConvCallBack));
            }
        });

        RecyclerView recyclerView = ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity());
        recyclerView.setAdapter(mAdapter);

        // The loading state stays until the first response or error from the fetch started in
        // onActivityCreated replaces it.
        mAdapter.showLoading();

        mTopBarLayout = ViewHelper.findView(view, R.id.chatui_conv_list_top_bar_layout);
        mConvListTopBarController = new ConvListTopBarController(getActivity(), mTopBarLayout);
        // Unregistered in onDestroyView, which checks the controller for null because the early
        // return above skips creating it.
        mConvListTopBarController.registerConnectivityChangeReceiver();
        //endregion
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the adapter exists here unless the dependency check
        // returned early.
        tryGetConvList();

        IM.getInstance().registerConvListener(this);
    }

    @Override
    public void onDestroyView() {
        // 解除连接状态监控
        if (mConvListTopBarController != null) {
            mConvListTopBarController.unregisterConnectivityChangeReceiver();
        }

        IM.getInstance().unregisterConvListener(this);
        Logg.d(TAG, "onDestroyView");

        // Cancels the fetches still in flight so their callbacks do not touch views that are being
        // destroyed.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    //region BUS EVENT
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDraftUpdateEvent(DraftUpdateEvent event) {
        Logg.d(TAG, "onDraftUpdateEvent: " + event);
        // Draft events with action 1 are ignored, as is a null event; any other action reloads the
        // list.
        if (event != null && event.action != 1) {
            tryGetConvList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoNotDisturbSettingEvent(DisturbSettingEvent event) {
        Logg.d(TAG, "DisturbSettingEvent, convId: %d, setting: %d", event.convId, event.disturbSettingType);
        // Every do-not-disturb change reloads the whole list rather than updating a single row.
        tryGetConvList();
    }
    //endregion

    //region CONV LISTENER
    @Override
    public void onConvUpdated() {
        Logg.d(TAG, "onConvUpdated");
        tryGetConvList();
    }
    //endregion

    //region private methods
    private void tryGetConvList() {
        // mAdapter is set only in onViewCreated, so reloads requested before then, or after a
        // failed dependency check, are logged and dropped.
        if (mAdapter != null) {
            getConvList();
        } else {
            Logg.w(TAG, "tryGetConvList, mAdapter is null");
        }
    }

    private void getConvList() {
        // Uses the local fetch; only pull-to-refresh asks the server.
        mCompositeSubscription.add(mIm.fetchConvList(mFetchConvCallBack));
    }
    //endregion
}
