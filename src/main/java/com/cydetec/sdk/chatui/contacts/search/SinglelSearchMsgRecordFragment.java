/*
 * Searches chat records across all conversations through IM.searchMsgRecord and hands the reply
 * list to TotalSearchHelper.parseMsgRecordResult, showing the empty item for a null reply or an
 * empty parse. Like the other single searches, it keeps the Subscription so cancelSearch can drop
 * the request when a new keyword arrives or the view is destroyed.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.support.annotation.CallSuper;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import rx.Subscription;

//全部会话的聊天记录搜索
public class SinglelSearchMsgRecordFragment extends SinglelSearchFragment {
    private Subscription mSearchMsgRecordSubscription;
    @CallSuper
    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // Only the request uses the trimmed keyword; the parse below reads the untrimmed one from
        // the search context.
        keyword = keyword != null ? keyword.trim() : keyword;
        mSearchMsgRecordSubscription = IM.getInstance().searchMsgRecord(keyword,
                new CallBackListener<List<MsgRecordSearchBean>>() {
                    @Override
                    public void onResponse(List<MsgRecordSearchBean> response) {
                        parseSearchResult(response);
                    }

                    @Override
                    public void onError(IMException e) {

                    }
                });
    }

    private void parseSearchResult(List<MsgRecordSearchBean> recordSearchBeans) {
        // A null reply and an empty parsed list both end in the single empty item.
        if (null == recordSearchBeans) {
            showEmptyItem();
        } else {
            List<IContactSearchResultListItem> result = TotalSearchHelper.parseMsgRecordResult(getActivity(),
                    mSearchContext.getSearchKeyword(), mCallback, recordSearchBeans, false);
            if (result.isEmpty()) {
                showEmptyItem();
            } else {
                mAdapter.updateItemList(result, true, true);
            }
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchMsgRecordSubscription != null) {
            mSearchMsgRecordSubscription.unsubscribe();
            mSearchMsgRecordSubscription = null;
        }

    }
}
