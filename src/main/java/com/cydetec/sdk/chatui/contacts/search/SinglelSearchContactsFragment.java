/*
 * Searches contacts through IM.searchContacts and lists the common conversations and followed tags
 * in the reply, parsed against the keyword held by the base class. An error replaces the list with
 * the empty item. cancelSearch unsubscribes the stored request, so a reply for an older keyword
 * cannot overwrite the results of a newer one.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.bean.ContactsSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

public class SinglelSearchContactsFragment extends SinglelSearchFragment {
    private Subscription mSearchContactsSubscription;


    @CallSuper
    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // Trimming affects only the request; the search context keeps the keyword exactly as the
        // user typed it.
        keyword = keyword != null ? keyword.trim() : keyword;

        mSearchContactsSubscription = IM.getInstance().searchContacts(keyword,
                new CallBackListener<ContactsSearchBean>() {
                    @Override
                    public void onResponse(ContactsSearchBean response) {
                        // A null reply is ignored, so whatever the list showed before stays on
                        // screen.
                        if (response != null) {
                            parseSearchResult(response);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        showEmptyItem();
                    }
                });
    }

    private void parseSearchResult(@NonNull ContactsSearchBean searchBean) {
        if (null == searchBean) {
            // 一般情况下不会走到这一步
            showEmptyItem();
        } else {
            // Both lists from the bean go to the helper together; when the parsed result has no
            // items, the empty item is shown instead.
            List<IContactSearchResultListItem> result = TotalSearchHelper.parseContactResult(getActivity(),
                    mSearchContext.getSearchKeyword(), mCallback, searchBean.commonConvList, searchBean.followTagList, false);
            if (result.isEmpty()) {
                showEmptyItem();
            } else {
                mAdapter.updateItemList(result, true, true);
            }
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchContactsSubscription != null) {
            mSearchContactsSubscription.unsubscribe();
            mSearchContactsSubscription = null;
        }

    }
}
