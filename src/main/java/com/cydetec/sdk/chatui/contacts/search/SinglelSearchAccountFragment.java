/*
 * Searches public accounts by keyword through IM.searchAccount and shows the parsed matches, or
 * the empty item when the reply is null or parses to nothing. The returned Subscription is kept so
 * cancelSearch, run by the base performSearch before each new request and on view destruction, can
 * drop a pending reply.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.support.annotation.CallSuper;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;

import java.util.List;

import rx.Subscription;

public class SinglelSearchAccountFragment extends SinglelSearchFragment {
    private Subscription mSearchAccountSubscription;

    @CallSuper
    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // Trimmed only for the request; the base already stored the untrimmed keyword, so ' ab '
        // is sent as 'ab' while parsing uses ' ab '.
        keyword = keyword != null ? keyword.trim() : keyword;
        // 公众号官方号搜索
        mSearchAccountSubscription = IM.getInstance().searchAccount(keyword,
                new CallBackListener<List<AccountDetailInfo>>() {
                    @Override
                    public void onResponse(List<AccountDetailInfo> response) {
                        parseSearchResult(response);
                    }

                    @Override
                    public void onError(IMException e) {
                    }
                });
    }

    private void parseSearchResult(List<AccountDetailInfo> accountList) {
        // A null list and a list that parses to no items both show the single empty item.
        if (null == accountList) {
            showEmptyItem();
        } else {
            List<IContactSearchResultListItem> result = TotalSearchHelper.parseAccountResult(getActivity(),
                    mSearchContext.getSearchKeyword(), mCallback, accountList, false);
            if (result.isEmpty()) {
                showEmptyItem();
            } else {
                mAdapter.updateItemList(result, true, true);
            }
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchAccountSubscription != null) {
            mSearchAccountSubscription.unsubscribe();
            mSearchAccountSubscription = null;
        }

    }
}
