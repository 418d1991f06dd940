/*
 * Holds what the single-type search fragments share: a result list bound to a
 * ContactSearchResultAdapter, the SearchContext that carries the current keyword, and the callback
 * passed to parsed items. A subclass overrides performSearch to send its own request after calling
 * this one, parses the reply into list items, and implements cancelSearch to drop its outstanding
 * request. The list is built in onViewCreated, so performSearch replies and showEmptyItem need
 * mAdapter set by then, and requests are cancelled when the view is destroyed.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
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

import java.util.ArrayList;
import java.util.List;

public abstract class SinglelSearchFragment extends ChatUiBaseFragment {
    protected static final String TAG = SinglelSearchFragment.class.getSimpleName();
    /**
     * The same instance is handed to the adapter in onViewCreated, so the fragment and the adapter
     * share one keyword holder.
     */
    protected SearchContext mSearchContext = new SearchContext();
    protected ContactSearchResultAdapter mAdapter;
    /**
     * Created in onViewCreated from the host activity and passed to TotalSearchHelper when
     * subclasses parse their results.
     */
    protected ContactsOperationCallback mCallback;


    /**
     * Overrides must call this first, so the context holds the keyword before a reply is parsed
     * into highlighted items, and the previous keyword's request is cancelled.
     */
    @CallSuper
    public void performSearch(String keyword) {
        Logg.d(TAG, "Search keyword: " + keyword);
        mSearchContext.setSearchKeyword(keyword);
        cancelSearch();
    }

    /**
     * Replaces all rows with one EmptyResultListItem; it uses mAdapter, so it must not run before
     * onViewCreated.
     */
    public void showEmptyItem() {
        List<IContactSearchResultListItem> nothingItem = new ArrayList<>(1);
        nothingItem.add(new EmptyResultListItem());
        mAdapter.updateItemList(nothingItem, true, true);
    }

    @Override
    public Context getPluginContext() {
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
        final Context context = getActivity();
        mCallback = new ContactsOperationCallbackImpl(getActivity());
        RecyclerView totalSearchResultList = ViewHelper.findView(view, R.id.chatui_total_search_result_list);
        SearchResultListDividerDecoration dividerDecoration = new SearchResultListDividerDecoration(context);
        dividerDecoration.setDrawable(R.drawable.chatui_contacts_list_child_divider);
        totalSearchResultList.addItemDecoration(dividerDecoration);
        // The adapter gets its row views from ViewHolderCreator by view type and shares
        // mSearchContext with this fragment.
        mAdapter = new ContactSearchResultAdapter(mSearchContext, new ViewHolderCreator());
        totalSearchResultList.setAdapter(mAdapter);
        totalSearchResultList.setLayoutManager(new LinearLayoutManager(context));

        // The list starts with the empty item until a reply arrives.
        showEmptyItem();
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes away, so a late reply does not update the adapter of a
        // destroyed list.
        cancelSearch();
        super.onDestroyView();
    }

    public abstract void cancelSearch();

    static class ViewHolderCreator implements ContactSearchResultAdapter.ViewHolderCreator {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // View types 0 to 6 map to the list item classes, with type 6 using the single-search
            // empty layout; any other value is logged and ends in an AssertionError, so a new item
            // type needs its own case here.
            switch (viewType) {
                case 0:
                    return OneLineListItem.onCreateViewHolder(viewGroup);
                case 1:
                    return TwoLineListItem.onCreateViewHolder(viewGroup);
                case 2:
                    return OfficialAccountOneLineListItem.onCreateViewHolder(viewGroup);
                case 3:
                    return LabelListItem.onCreateViewHolder(viewGroup);
                case 4:
                    return MsgRecordTotalTwoLineItem.onCreateViewHolder(viewGroup);
                case 5:
                    return MsgRecordForSingleConvItem.onCreateViewHolder(viewGroup);
                case 6:
                    return EmptyResultListItem.onCreateViewHolder(viewGroup, R.layout.chatui_single_search_result_list_empty);
                default:
                    Logg.e(TAG, "unknown viewType = %d", viewType);
                    throw new AssertionError("unknown viewType = " + viewType);
            }
        }
    }
}
