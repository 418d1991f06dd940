/*
 * Hosts the extra-function grid, a 4-column RecyclerView backed by ChatFunctionAdapter. The
 * conversation may arrive before or after the view exists. Before, onConversationEnter stores it
 * and asks ChatFunctionManager to request the function info when none is cached. After, the
 * conversation goes straight to the adapter, and onViewCreated replays any stored one. Click
 * callbacks go through one mCallback object made in the constructor, which the setter, onAttach
 * and onDetach pass to NullSafeCallback.update along with a target.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.dynamicproxy.NullSafeCallback;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.bean.ConvBean;

public class ChatFunctionFragment extends ChatUiBaseFragment {
    /**
     * Never reassigned after the constructor. Every later change only passes this object to
     * NullSafeCallback.update.
     */
    private ChatFunctionInteractions mCallback;
    private ConvBean mConvBean;
    private ChatFunctionAdapter mAdapter;

    private static final int COLUMN_COUNT = 4;

    public ChatFunctionFragment() {
        mCallback = NullSafeCallback.wrap(ChatFunctionInteractions.class);
    }

    /**
     * 获取 ChatFunctionFragment 的实例。
     *
     * @param callback 更多功能的点击回调
     */
    public static ChatFunctionFragment newInstance(@NonNull ChatFunctionInteractions callback) {
        ChatFunctionFragment chatFunctionFragment = new ChatFunctionFragment();
        chatFunctionFragment.setChatFunctionInteractions(callback);
        return chatFunctionFragment;
    }

    @Override
    public Context getPluginContext() {
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    /**
     * 设置用于展示更多功能的界面实现。
     *
     * @param callback
     */
    public void setChatFunctionInteractions(@NonNull ChatFunctionInteractions callback) {
        // A null argument is ignored despite @NonNull, so the earlier target stays.
        if (callback != null) {
            NullSafeCallback.update(mCallback, callback);
        }
    }

    /**
     * 设置会话。
     *
     * @param convBean 会话的实体对象。
     */
    public void onConversationEnter(ConvBean convBean) {
        // The adapter is null until onViewCreated has run.
        if (mAdapter == null) {
            // 开始进行更多功能查询
            if (!ChatFunctionManager.hasConvFuncItemsCache(ContextHolder.appContext(), convBean)) {
                // 未缓存配置信息
                ChatFunctionManager.requestChatFunctionInfo(ContextHolder.appContext(), convBean);
            }
            // Stored so onViewCreated can hand it to the adapter once the grid exists.
            mConvBean = convBean;
        } else {
            mConvBean = convBean;
            mAdapter.onConversationEnter(convBean);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_chat_more_function, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = ViewHelper.findView(view, R.id.chatui_more_function_layout);
        // The adapter receives the mCallback object itself, which this fragment never replaces.
        mAdapter = new ChatFunctionAdapter(getContext(), mCallback, ChatUiSdk.getChatFunctionItemDependency());
        recyclerView.setAdapter(mAdapter);
        // With COLUMN_COUNT 4, six items lay out as one row of four and a second row of two.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        // 用户可能会在 ChatFunctionFragment 展示之前已经设置了会话，所以需要处理一次。
        if (mConvBean != null) {
            mAdapter.onConversationEnter(mConvBean);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements ChatFunctionInteractions is passed to update. This happens
        // on attach, after any callback set through newInstance.
        if (context instanceof ChatFunctionInteractions) {
            NullSafeCallback.update(mCallback, context);
        }
    }

    @Override
    public void onDetach() {
        // The callback target is cleared before the fragment leaves its host.
        NullSafeCallback.update(mCallback, null);
        super.onDetach();
    }
}
