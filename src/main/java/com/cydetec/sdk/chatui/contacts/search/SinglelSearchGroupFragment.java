/*
 * Searches group conversations through IM.searchGroupConv and shows the matches parsed by
 * TotalSearchHelper, or the empty item when the reply is null or yields no items. The stored
 * Subscription lets cancelSearch drop a pending reply when a newer keyword is searched or the view
 * is destroyed.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.support.annotation.CallSuper;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

public class SinglelSearchGroupFragment extends SinglelSearchFragment {
    private Subscription mSearchGroupSubscription;


    @CallSuper
    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // The request gets the trimmed keyword, while the search context keeps the untrimmed one
        // stored by the base.
        keyword = keyword != null ? keyword.trim() : keyword;
        mSearchGroupSubscription = IM.getInstance().searchGroupConv(keyword,
                new CallBackListener<List<ConvBean>>() {
                    @Override
                    public void onResponse(List<ConvBean> response) {
                        parseSearchResult(response);
                    }

                    @Override
                    public void onError(IMException e) {

                    }
                });
    }

    private void parseSearchResult(List<ConvBean> groupConvList) {
        if (null == groupConvList) {
            showEmptyItem();
        } else {
            List<IContactSearchResultListItem> result = TotalSearchHelper.parseGroupResult(getActivity(),
                    mSearchContext.getSearchKeyword(), mCallback, groupConvList, false);
            if (result.isEmpty()) {
                showEmptyItem();
            } else {
                mAdapter.updateItemList(result, true, true);
            }
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchGroupSubscription != null) {
            mSearchGroupSubscription.unsubscribe();
            // Nulled so a second cancel, from performSearch or onDestroyView, does nothing.
            mSearchGroupSubscription = null;
        }

    }
}
