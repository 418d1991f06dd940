/*
 * Shows contact search results for the group-creation flow in a RecyclerView. performSearch hands
 * the keyword to a CreateGroupContactsSearcher, which reports back through the local and remote
 * result and error callbacks. Each callback converts its data into list items via
 * CreateGroupSearchContactsHelper and pushes them into the ContactSearchResultAdapter.
 * onSearchComplete falls back to a single empty-result row when the adapter holds nothing. The
 * adapter and searcher callback are wired in onViewCreated and the search is cancelled in
 * onDestroyView, while selection changes from any row refresh the whole list.
 */
package com.cydetec.sdk.chatui.conv.group.create.search;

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
import com.cydetec.common.utils.dynamicproxy.NullSafeCallback;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.search.ContactSearchResultAdapter;
import com.cydetec.sdk.chatui.contacts.search.CreateGroupContactsSearcher;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.contacts.search.SearchResultListDividerDecoration;
import com.cydetec.sdk.chatui.contacts.search.listitem.CreateGroupSearchResultLabelListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.OnSelectionStatusChangeListener;
import com.cydetec.sdk.chatui.conv.group.create.search.childlist.ColleagueSearchResultListItem;
import com.cydetec.sdk.chatui.conv.group.create.search.childlist.MyFollowingSearchResultListItem;
import com.cydetec.sdk.im.bean.ContactsSearchBean;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.List;

/**
 * 群聊创建搜索页列表Fragment
 *
 */
public class CreateGroupSearchContactsFragment extends ChatUiBaseFragment
        implements CreateGroupContactsSearcher.Callback, OnSelectionStatusChangeListener {
    private static final String TAG = "CreateGroupSearchContactsFragment";

    /**
     * Created with the fragment; its SearchContext is shared with the adapter built in
     * onViewCreated.
     */
    private final CreateGroupContactsSearcher mContactsSearcher;

    /**
     * Wrapped once in the constructor so the field stays final and can be handed to list items
     * before a real callback is supplied; setCallback retargets this same wrapper through
     * NullSafeCallback.update instead of replacing it.
     */
    private final CreateGroupContactsListCallback mCallback;

    /**
     * Null until onViewCreated runs; every search callback and onSelectionStatusChanged write into
     * it.
     */
    private ContactSearchResultAdapter mAdapter;

    public CreateGroupSearchContactsFragment() {
        mContactsSearcher = new CreateGroupContactsSearcher();
        mCallback = NullSafeCallback.wrap(CreateGroupContactsListCallback.class);
    }

    public void setCallback(CreateGroupContactsListCallback callback) {
        NullSafeCallback.update(mCallback, callback);
    }

    @Override
    public Context getPluginContext() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_create_group_search_contacts,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = ViewHelper.findView(view, R.id.chatui_group_create_rv_search_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads the searcher's SearchContext and builds row holders through the
        // ViewHolderCreator below.
        mAdapter = new ContactSearchResultAdapter(
                mContactsSearcher.getSearchContext(), new ViewHolderCreator());
        recyclerView.setAdapter(mAdapter);
        SearchResultListDividerDecoration decoration = new SearchResultListDividerDecoration(getContext());
        decoration.setDrawable(R.drawable.chatui_group_create_contacts_search_result_list_divider);
        recyclerView.addItemDecoration(decoration);


        // Registered last, after mAdapter exists, because every callback method dereferences
        // mAdapter.
        mContactsSearcher.setCallback(this);
    }

    @Override
    public void onDestroyView() {
        // Stops the running search before the view that shows its results is torn down.
        mContactsSearcher.cancelSearch();
        super.onDestroyView();
    }

    public void performSearch(@NonNull Context context, String searchKeyword) {
        mContactsSearcher.performSearch(context, searchKeyword);
    }

    @Override
    public void onLocalSearchResult(@NonNull SearchContext searchContext,
                                    @Nullable ContactsSearchBean response, int startOrder) {
        // Only followTagList is converted into rows here; a null response yields an empty item
        // list.
        logSearchContactsResponse(response);
        List<IContactSearchResultListItem> itemList =
                CreateGroupSearchContactsHelper.convertList(getActivity(), mCallback,
                        null != response ? response.followTagList : null);
        // startOrder 0 gives lastItemVisible true and scrollToTop false; any other value, such as
        // 2, flips both.
        boolean lastItemVisible = 0 == startOrder;
        boolean scrollToTop = 0 != startOrder;
        mAdapter.updateItemList(itemList, lastItemVisible, scrollToTop);
    }

    @Override
    public void onLocalSearchError(@NonNull SearchContext searchContext, @NonNull IMException e, int orderId) {
        boolean lastItemVisible = 0 == orderId;
        // An error pushes an empty list, so if no other callback added rows, onSearchComplete
        // later sees zero items and shows the empty-result row.
        mAdapter.updateItemList(Collections.emptyList(), lastItemVisible, false);
        Logg.e(TAG, "local search for " + searchContext.getSearchKeyword() + " error", e);
    }

    @Override
    public void onRemoteSearchResult(@NonNull SearchContext searchContext,
                                     @Nullable List<ShortUserInfo> userInfoList, int startOrder) {
        List<IContactSearchResultListItem> itemList =
                CreateGroupSearchContactsHelper.convertColleagueList(getActivity(), mCallback, userInfoList);
        boolean lastItemVisible = 0 == startOrder;
        // Remote results never request a scroll to the top, unlike local results with a non-zero
        // startOrder.
        boolean scrollToTop = false;
        mAdapter.updateItemList(itemList, lastItemVisible, scrollToTop);
    }

    @Override
    public void onRemoteSearchError(@NonNull SearchContext searchContext, @NonNull IMException e, int orderId) {
        boolean lastItemVisible = 0 == orderId;
        mAdapter.updateItemList(Collections.emptyList(), lastItemVisible, false);
        Logg.e(TAG, "remote search for " + searchContext.getSearchKeyword() + " error", e);
    }

    @Override
    public void onSearchComplete(@NonNull SearchContext searchContext, boolean succeed) {
        // Runs after the result callbacks; a count of 0 covers both empty results and errors,
        // since each of those pushed an empty list.
        if (0 == mAdapter.getItemCount()) {
            // 搜索结果为空时，显示空结果项
            List<IContactSearchResultListItem> itemList =
                    CreateGroupSearchContactsHelper.getEmptyResultList();
            mAdapter.updateItemList(itemList, false, false);
        }
        Logg.d(TAG, "search for %s complete", searchContext.getSearchKeyword());
    }

    /**
     * Builds a one-line summary such as "followTagList: size = 3, commonConvList: null", logging
     * list sizes only and never the entries.
     */
    private void logSearchContactsResponse(ContactsSearchBean response) {
        StringBuilder sb = new StringBuilder("searchContacts.result: ");
        if (null == response) {
            sb.append("null");
        }
        else {
            sb.append("followTagList: ");
            if (null == response.followTagList) {
                sb.append("null");
            }
            else {
                sb.append("size = ").append(response.followTagList.size());
            }

            sb.append(", commonConvList: ");
            if (null == response.commonConvList) {
                sb.append("null");
            }
            else {
                sb.append("size = ").append(response.commonConvList.size());
            }
        }
        Logg.d(TAG, "searchContacts.response: %s", sb.toString());
    }

    @Override
    public void onSelectionStatusChanged(@NonNull ShortUserInfo userInfo, boolean selected, int viewType) {
        // Refreshes every row rather than only the changed one, because the same user can occur in
        // several rows (once per follow tag, and again among colleagues) and each must show the
        // new check state.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps adapter view types to holder factories: 6 gives the empty-result row, 3 a section
     * label, 1 a followed-user row, 0 a colleague row.
     */
    static class ViewHolderCreator implements ContactSearchResultAdapter.ViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            switch (viewType) {
                case 6:
                    vh = EmptyResultListItem.onCreateViewHolder(parent, R.layout.chatui_create_group_search_result_list_empty);
                    break;
                case 3:
                    vh = CreateGroupSearchResultLabelListItem.onCreateViewHolder(parent);
                    break;
                case 1:
                    vh = MyFollowingSearchResultListItem.onCreateViewHolder(parent);
                    break;
                case 0:
                    vh = ColleagueSearchResultListItem.onCreateViewHolder(parent);
                    break;
                // Any other type is logged and then fails with an AssertionError rather than
                // returning a null holder to the RecyclerView.
                default:
                    // something wrong
                    Logg.e(TAG, "unknown viewType = %d", viewType);
                    throw new AssertionError("unknown viewType = " + viewType);
            }
            return vh;
        }
    }

}
