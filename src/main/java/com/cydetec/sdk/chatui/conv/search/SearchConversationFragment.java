/*
 * Searches the user's conversations by keyword and shows the matches in a RecyclerView. The full
 * list is fetched once through IM, cached in mConvList, and then filtered locally by conversation
 * name or, when the name misses, by member name. Matches are sorted by ConversationListHelper and
 * handed to the adapter. The adapter shares mSearchContext, so it always holds the current
 * keyword. The cache is dropped on every onResume, so the first search after that fetches again.
 * The fragment passes itself to the sorting helper as the IChatConvListDependency and forwards
 * every click callback to the dependency injected through newInstance. mAdapter exists only after
 * onViewCreated, so performSearch must not run before it.
 */
package com.cydetec.sdk.chatui.conv.search;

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
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapter;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationFragment extends ChatUiBaseFragment implements ISearchConversation,
        LifecycleCallbackListener.IGetActivityCallback, IChatConvListDependency {

    private static final String TAG = "SearchConversationFragment";

    /**
     * Bundle key for the keyword searched as soon as the view is created.
     */
    private static final String ARG_KEYWORD = "com.cydetec.sdk.chatui.conv.keyword";

    /**
     * The same instance is handed to the adapter in onViewCreated, so a keyword set here is
     * visible to the adapter without another call.
     */
    private final SearchContext mSearchContext = new SearchContext();

    private ConversationListAdapter mAdapter;

    /**
     * Null means not loaded yet or invalidated by onResume; only the fetch callback fills it.
     */
    private List<ConvBean> mConvList;
    /**
     * Blocks a second fetch. While set, performSearch only records the keyword, and the callback
     * filters with whatever keyword is current when the list arrives. For example, typing "a" and
     * then "ab" during one fetch filters the result by "ab".
     */
    private boolean mIsGetConvRequestUndergoing = false;
    /**
     * Null until setChatConvListDependency runs; every forwarding method below dereferences it.
     */
    @NonNull
    private IChatConvListDependency mChatConvListDependency;

    public static SearchConversationFragment newInstance(@NonNull IChatConvListDependency chatConvListDependency) {
        SearchConversationFragment fragment = new SearchConversationFragment();
        fragment.setChatConvListDependency(chatConvListDependency);
        return fragment;
    }

    /**
     * The keyword goes into the arguments so onViewCreated can start the search once the adapter
     * exists.
     */
    public static SearchConversationFragment newInstance(String keyword, @NonNull IChatConvListDependency chatConvListDependency) {
        SearchConversationFragment fragment = newInstance(chatConvListDependency);

        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);

        return fragment;
    }

    public void setChatConvListDependency(@NonNull IChatConvListDependency chatConvListDependency) {
        mChatConvListDependency = chatConvListDependency;
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the conversation list layout, so the results look like the normal list.
        return getLayoutInflater().inflate(R.layout.chatui_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here because performSearch and filterConversation write to it; a search before
        // this point has no adapter.
        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity());
        mAdapter.setSearchContext(mSearchContext);

        RecyclerView recyclerView = ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key yields null, which performSearch treats like an empty keyword and
            // shows nothing.
            String keyword = arguments.getString(ARG_KEYWORD);
            performSearch(keyword);
        }
    }

    @Override
    public void onResume() {
        // A fetch that is still running when this clears the cache will still store its result
        // when it returns.
        super.onResume();
        // 为了让对话列表可以显示实时信息, 所以要清空当前的对话列表
        mConvList = null;
    }

    @Override
    public void performSearch(@Nullable String keyword) {
        // Trimming makes a keyword of spaces empty, so "  " clears the list instead of matching
        // names that contain spaces.
        if (keyword != null) {
            keyword = keyword.trim();
        }
        // The keyword is stored before the empty check, so the context always holds the latest
        // trimmed value, even an empty one.
        mSearchContext.setSearchKeyword(keyword);
        if (TextUtils.isEmpty(keyword)) {
            mAdapter.setDataList(null);
            return;
        }
        // When a fetch is in flight, nothing else happens here; its callback applies the stored
        // keyword.
        if (!mIsGetConvRequestUndergoing) {
            if (mConvList != null) {
                // 对话列表已经存在, 直接过滤
                filterConversation();
            } else {
                fetchConvList();
            }
        }
    }

    private void fetchConvList() {
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        // Without login info no request is made and the flag stays false, so the next search tries
        // again.
        if (myInfo == null) {
            Logg.w(TAG, "getConvList: not logged in");
            ToastUtil.toast(getPluginContext(), R.string.chatui_conv_user_not_log_in);
        } else {
            mIsGetConvRequestUndergoing = true;
            IM.getInstance().fetchConvList(
                    new LifecycleCallbackListener<List<ConvBean>>(SearchConversationFragment.this) {
                        @Override
                        public void onResponseImpl(List<ConvBean> list) {
                            mIsGetConvRequestUndergoing = false;
                            // The list may be null; filterConversation then filters an empty list.
                            Logg.d(TAG, "getConvList.onResponse: list size: " + (list == null ? "null" : list.size()));

                            // A null result leaves the cache null, so the next search fetches
                            // again.
                            mConvList = list;
                            filterConversation();
                        }

                        @Override
                        public void onErrorImpl(IMException e) {
                            Logg.w(TAG, "getConvList.onError", e);
                            // The cache stays null on error, so the next performSearch retries the
                            // fetch.
                            mIsGetConvRequestUndergoing = false;

                            ToastUtil.toast(getPluginContext(), R.string.chatui_conv_fail_to_get_converation_list);
                        }
                    });
        }
    }

    @Override
    public void clearSearchResult() {
        // Does nothing before the view exists or after it is destroyed. The keyword in
        // mSearchContext is left as is.
        View view = getView();
        if (view != null) {
            // Posting runs the reset on the view's message queue rather than in the caller's
            // frame.
            view.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setDataList(null);
                }
            });
        }
    }

    /**
     * Builds the list shown to the user from the cached conversations and the current keyword,
     * then sorts it and hands it to the adapter.
     */
    private void filterConversation() {

        final List<ConvBean> convList = mConvList != null ? mConvList : new ArrayList<ConvBean>();
        List<ConvBean> resultList = new ArrayList<>();
        String searchKeyword = mSearchContext.getSearchKeyword();
        // performSearch returns early on an empty keyword, but that guard can be bypassed. If the
        // keyword is cleared while a fetch is running, the callback lands here with an empty
        // keyword, and this branch then shows every conversation.
        if (!TextUtils.isEmpty(searchKeyword)) {
            for (ConvBean bean : convList) {
                if (isMatch(bean, searchKeyword)) {
                    resultList.add(bean);
                }
            }
        } else {
            // 搜索内容为空，显示全部
            resultList.addAll(convList);
        }
        // Passing this fragment as the dependency routes item clicks in the sorted list back
        // through the forwarding methods below.
        List<IConvListItem> sortedResultList = ConversationListHelper.getSortedConvList(resultList, this);
        mAdapter.setDataList(sortedResultList);
        // An empty result still replaces the adapter data, so old matches disappear before the
        // not-found toast appears.
        if (CollectionUtil.isEmpty(sortedResultList)) {
            ToastUtil.toast(getPluginContext(), R.string.chatui_search_conv_not_found);
        }

    }

    /**
     * Matching is a case-sensitive substring test. For example, name "Team Alpha" matches "Alpha"
     * but not "alpha".
     */
    private static boolean isMatch(@NonNull ConvBean bean, @NonNull String keyword) {
        boolean nameMatch = !TextUtils.isEmpty(bean.name) && bean.name.contains(keyword);
        if (!nameMatch) {
            // 群聊时搜索群成员
            if (bean.convType == 2) {
                // Members are scanned only when the conversation name did not match, and the first
                // member whose name contains the keyword ends the scan.
                for (ShortUserInfo member : bean.members) {
                    if (member.name != null && member.name.contains(keyword)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * This and each override below pass the call unchanged to the injected dependency and return
     * its result where one is expected.
     */
    @Override
    public void onConvListChatAndGroupItemClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull View view) {
        mChatConvListDependency.onConvListChatAndGroupItemClick(activityContext, convBean, view);
    }

    @Override
    public boolean onConvListChatAndGroupItemLongClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull View view) {
        return mChatConvListDependency.onConvListChatAndGroupItemLongClick(activityContext, convBean, view);
    }

    @Override
    public void onOfficialAccountItemClicked(@NonNull Context activityContext, @NonNull ConvListAccountBean accountBean, @NonNull View view) {
        mChatConvListDependency.onOfficialAccountItemClicked(activityContext, accountBean, view);
    }

    @Override
    public void onFoldedAccountItemClicked(@NonNull Context activityContext, ConvListFoldedAccountBean foldedAccountBean, View view) {
        mChatConvListDependency.onFoldedAccountItemClicked(activityContext, foldedAccountBean, view);
    }

    @Override
    public boolean onSystemAccountItemLongClick(@NonNull Context activityContext, @NonNull ConvListAccountBean systemAccountBean, @NonNull View view) {
        return mChatConvListDependency.onSystemAccountItemLongClick(activityContext, systemAccountBean, view);
    }

    @Override
    public boolean onSubscriptionAccountItemLongClick(@NonNull Context activityContext, @NonNull ConvListAccountBean subscriptionAccountBean, @NonNull View view) {
        return mChatConvListDependency.onSubscriptionAccountItemLongClick(activityContext, subscriptionAccountBean, view);
    }

    @Override
    public boolean onNotityAccountItemLongClick(@NonNull Context activityContext, @NonNull ConvListAccountBean notifyAccountBean, @NonNull View view) {
        return mChatConvListDependency.onNotityAccountItemLongClick(activityContext, notifyAccountBean, view);
    }

    @Override
    public boolean onFoldedAccountItemLongClick(@NonNull Context activityContext, ConvListFoldedAccountBean foldedAccountBean, @NonNull View view) {
        return mChatConvListDependency.onFoldedAccountItemLongClick(activityContext, foldedAccountBean, view);
    }
}
