/*
 * Shows combined search results in one RecyclerView. performSearch hands the keyword to a
 * ContactsSearcher, which reports back through the Callback methods, and each report carries a
 * resultOrder. Local matches and remote colleague matches are converted to list items and pushed
 * into a single ContactSearchResultAdapter. Batches with order 0 pass true as the adapter's second
 * argument and later batches pass false. The empty-result rows are the starting content and are
 * shown again when a finished search leaves the list empty. A group title change re-runs the
 * current keyword.
 */
package com.cydetec.sdk.chatui.contacts.search;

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
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.LabelListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.MsgRecordForSingleConvItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.MsgRecordTotalTwoLineItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.OfficialAccountOneLineListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.OneLineListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.TwoLineListItem;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.im.bean.IMSearchBean;
import com.cydetec.sdk.im.event.GroupConvChangeTitleEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TotalSearchFragment extends ChatUiBaseFragment implements ContactsSearcher.Callback {
    private static final String TAG = "TotalSearchFragment";
    /**
     * Lives as long as the fragment. Its SearchContext is also handed to the adapter, and the
     * keyword for highlighting and re-searching is read from it.
     */
    private final ContactsSearcher mContactsSearcher = new ContactsSearcher();

    /**
     * Built in onViewCreated; every result callback writes into it.
     */
    private ContactSearchResultAdapter mAdapter;

    /**
     * Passed to each converted item; created from the host activity in onViewCreated.
     */
    private ContactsOperationCallback mCallback;

    public void performSearch(String keyword) {
        Logg.d(TAG, "Search keyword: " + keyword);
        // Results come back through the Callback methods below, which this fragment registers in
        // onViewCreated.
        mContactsSearcher.performSearch(getContext(), keyword);
    }

    @Override
    public Context getPluginContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_search_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getActivity();

        mCallback = new ContactsOperationCallbackImpl(getActivity());
        RecyclerView resultList = ViewHelper.findView(view, R.id.chatui_total_search_result_list);

        SearchResultListDividerDecoration divider = new SearchResultListDividerDecoration(context);
        divider.setDrawable(R.drawable.chatui_contacts_list_child_divider);
        resultList.addItemDecoration(divider);

        // The creator below builds the holders for view types 0 to 6.
        mAdapter = new ContactSearchResultAdapter(mContactsSearcher.getSearchContext(), new ViewHolderCreator());
        resultList.setAdapter(mAdapter);
        resultList.setLayoutManager(new LinearLayoutManager(context));

        // The callback and the EventBus registration are set only after the adapter exists,
        // because both lead to adapter updates.
        mContactsSearcher.setCallback(this);
        EventBus.getDefault().register(this);
        // 设置默认数据
        List<IContactSearchResultListItem> emptyList = TotalSearchHelper.getEmptyResultList();
        // Passed as a first batch (true) with false as the third flag.
        mAdapter.updateItemList(emptyList, true, false);
    }

    @Override
    public void onDestroyView() {
        // Undoes the setup from onViewCreated. It stops event delivery and cancels the searcher
        // before the view is torn down.
        EventBus.getDefault().unregister(this);
        mContactsSearcher.cancelSearch();
        super.onDestroyView();
    }

    @Override
    public void onLocalSearchResult(@NonNull SearchContext context, @Nullable IMSearchBean container, int resultOrder) {
        logSearchContactsResponse(container);
        // 转换搜索结果
        List<IContactSearchResultListItem> itemList = TotalSearchHelper.convertTotalSearchResult(getActivity(),
                mContactsSearcher.getSearchContext().getSearchKeyword(), container, mCallback);
        // resultOrder 0 marks the first batch of a search. A local result at order 0 calls
        // updateItemList(items, true, false), and one at order 1 calls updateItemList(items,
        // false, true).
        boolean first = resultOrder == 0;
        mAdapter.updateItemList(itemList, first, !first);
    }

    @Override
    public void onLocalSearchError(@NonNull SearchContext context, @NonNull IMException t, int resultOrder) {
        boolean first = resultOrder == 0;
        // An empty list is still passed with the same first flag, so a failed batch is handled
        // like one with no matches.
        mAdapter.updateItemList(Collections.<IContactSearchResultListItem>emptyList(), first, false);
        Logg.e(TAG, "search local contacts error, keyword: " + context.getSearchKeyword(), t);
    }

    @Override
    public void onRemoteSearchResult(@NonNull SearchContext context, @Nullable List<ShortUserInfo> response, int resultOrder) {
        Logg.d(TAG, "searchWorkmate.result: " + (response == null ? "null" : "size = " + response.size()));
        // This list starts empty and is the only one sent to the adapter. Only the rows that
        // limitResultSize moves into it from colleagueList are shown.
        List<IContactSearchResultListItem> itemList = new ArrayList<>();
        List<IContactSearchResultListItem> colleagueList = TotalSearchHelper.convertColleagueList(getActivity(), context.getSearchKeyword(), response, mCallback, true);
        // 限制结果数量为三
        TotalSearchHelper.limitResultSize(itemList, colleagueList, 3);
        boolean first = resultOrder == 0;
        // Remote batches pass false as the third flag, unlike local batches after the first.
        mAdapter.updateItemList(itemList, first, false);
    }

    @Override
    public void onRemoteSearchError(@NonNull SearchContext context, @NonNull IMException t, int resultOrder) {
        boolean first = resultOrder == 0;
        mAdapter.updateItemList(Collections.<IContactSearchResultListItem>emptyList(), first, false);
        // Only remote failures show a toast; local failures are only logged.
        ToastUtil.toast(getContext(), R.string.chatui_contacts_search_result_remote_error_prompt);
        Logg.e(TAG, "search remote contacts error, keyword: " + context.getSearchKeyword(), t);
    }

    @Override
    public void onSearchComplete(@NonNull SearchContext context, boolean succeed) {
        // Runs whether or not the search succeeded. If no batch left any rows, the empty-result
        // rows are put back, with both flags false.
        int itemCount = mAdapter.getItemCount();
        if (itemCount == 0) {
            List<IContactSearchResultListItem> emptyList = TotalSearchHelper.getEmptyResultList();
            mAdapter.updateItemList(emptyList, false, false);
        }
        Logg.d(TAG, "search for %s complete", context.getSearchKeyword());
    }

    /**
     * Builds one debug line giving, for each of the four lists in the local result, either its
     * size or null.
     */
    private void logSearchContactsResponse(IMSearchBean response) {
        StringBuilder message = new StringBuilder("searchContacts.result: ");
        if (response == null) {
            message.append("null");
        } else {
            message.append("commonConvList: ");
            if (response.commonConvList == null) {
                message.append("null");
            } else {
                message.append("size = ").append(response.commonConvList.size());
            }
            message.append("followTagList: ");
            if (response.followTagList == null) {
                message.append("null");
            } else {
                message.append("size = ").append(response.followTagList.size());
            }
            message.append(", groupConvList: ");
            if (response.groupConvList == null) {
                message.append("null");
            } else {
                message.append("size = ").append(response.groupConvList.size());
            }
            message.append(", accountList: ");
            if (response.accountList == null) {
                message.append("null");
            } else {
                message.append("size = ").append(response.accountList.size());
            }
        }
        Logg.d(TAG, "searchContacts.response: %s", message.toString());
    }

    /**
     * Delivered on the main thread while registered, which is between onViewCreated and
     * onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(GroupConvChangeTitleEvent event) {
        // 群名称变化时按当前关键字重新搜索，以刷新列表中的名称
        String searchKeyword = mContactsSearcher.getSearchContext().getSearchKeyword();
        // The keyword comes from the shared SearchContext, so the refresh repeats the last search.
        mContactsSearcher.performSearch(getContext(), searchKeyword);
    }

    /**
     * Each view type number selects one item class's holder factory, and 6 builds the empty-result
     * row with its own layout. Any other value is logged and then throws AssertionError, so a new
     * item type needs a case here.
     */
    static class ViewHolderCreator implements ContactSearchResultAdapter.ViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return OneLineListItem.onCreateViewHolder(parent);
                case 1:
                    return TwoLineListItem.onCreateViewHolder(parent);
                case 2:
                    return OfficialAccountOneLineListItem.onCreateViewHolder(parent);
                case 3:
                    return LabelListItem.onCreateViewHolder(parent);
                case 4:
                    return MsgRecordTotalTwoLineItem.onCreateViewHolder(parent);
                case 5:
                    return MsgRecordForSingleConvItem.onCreateViewHolder(parent);
                case 6:
                    return EmptyResultListItem.onCreateViewHolder(parent, R.layout.chatui_contacts_search_result_list_empty);
                default:
                    Logg.e(TAG, "unknown viewType = %d", viewType);
                    throw new AssertionError("unknown viewType = " + viewType);
            }
        }
    }
}
