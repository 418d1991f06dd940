/*
 * Runs a colleague search over the network on top of the parent's single search. The parent's
 * search step runs first, then the trimmed keyword goes to IM's workmate search, and the reply is
 * turned into result rows or the empty item. The returned Subscription is kept so that
 * cancelSearch can stop the request while it is still pending.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.support.annotation.CallSuper;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

import rx.Subscription;

public class SinglelSearchUCFragment extends SinglelSearchFragment {
    /**
     * Set by each performSearch call; cancelSearch unsubscribes it and resets it to null, so
     * calling cancel twice is harmless.
     */
    private Subscription mSearchUCSubscription;

    @CallSuper
    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // 去除关键字首尾空格后再检索
        if (keyword != null) {
            keyword = keyword.trim();
        }
        // A null keyword is passed on unchanged, because trimming is skipped for null.
        mSearchUCSubscription = IM.getInstance().searchWorkmate(keyword, new CallBackListener<List<ShortUserInfo>>() {
            @Override
            public void onResponse(List<ShortUserInfo> response) {
                parseSearchResult(response);
            }

            @Override
            public void onError(IMException e) {
            }
        });
    }

    /**
     * A null reply and a reply that converts to no rows both end in showEmptyItem. Rows are
     * highlighted with the keyword held in mSearchContext, not the trimmed copy sent to the
     * server.
     */
    private void parseSearchResult(List<ShortUserInfo> colleagueList) {
        if (colleagueList == null) {
            showEmptyItem();
        } else {
            List<IContactSearchResultListItem> itemList = TotalSearchHelper.convertColleagueList(getActivity(), mSearchContext.getSearchKeyword(), colleagueList, mCallback, false);
            if (itemList.isEmpty()) {
                showEmptyItem();
            } else {
                mAdapter.updateItemList(itemList, true, true);
            }
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchUCSubscription != null) {
            mSearchUCSubscription.unsubscribe();
            mSearchUCSubscription = null;
        }
    }
}
