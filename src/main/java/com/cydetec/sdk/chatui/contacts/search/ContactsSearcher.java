/*
 * Runs one contact search as two branches, a local search through IM.search and a remote workmate
 * search through IM.searchWorkmate, and reports each branch's result or error to one Callback,
 * followed by completion. performSearch first cancels the previous pair of requests. Both branches
 * then share one EventCounter, which decides whether a report is labelled FIRST or SECOND and when
 * onSearchComplete fires. The trimmed keyword lives in a SearchContext that goes out with every
 * callback.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.EventCounter;
import com.cydetec.sdk.im.bean.IMSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

public class ContactsSearcher {
    /**
     * Tells the callback whether a report came from the branch that ended first or second; with
     * SOURCE retention it only guides tooling and is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultOrder {
        int FIRST = 0;
        int SECOND = 1;
    }
    private final SearchContext mSearchContext = new SearchContext();

    private Subscription mSearchContactsSubscription;
    private Subscription mSearchWorkmateSubscription;

    public void setCallback(@Nullable Callback callback) {
        mCallback = callback;
    }

    private Callback mCallback;

    public interface Callback {
        void onLocalSearchResult(@NonNull SearchContext searchContext,
                                 @Nullable IMSearchBean result,
                                 @ResultOrder int resultOrder);

        void onLocalSearchError(@NonNull SearchContext searchContext,
                                @NonNull IMException exception,
                                @ResultOrder int resultOrder);

        void onRemoteSearchResult(@NonNull SearchContext searchContext,
                                  @Nullable List<ShortUserInfo> result,
                                  @ResultOrder int resultOrder);

        void onRemoteSearchError(@NonNull SearchContext searchContext,
                                 @NonNull IMException exception,
                                 @ResultOrder int resultOrder);

        void onSearchComplete(@NonNull SearchContext searchContext,
                              boolean succeed);
    }

    @NonNull
    public SearchContext getSearchContext() {
        return mSearchContext;
    }

    public void cancelSearch() {
        if (mSearchContactsSubscription != null) {
            mSearchContactsSubscription.unsubscribe();
            mSearchContactsSubscription = null;
        }
        if (mSearchWorkmateSubscription != null) {
            mSearchWorkmateSubscription.unsubscribe();
            mSearchWorkmateSubscription = null;
        }
    }

    @SuppressWarnings("unchecked")
    public void performSearch(@NonNull Context context, String term) {
        if (term != null) {
            term = term.trim();
        }
        // The keyword is stored before the empty check, so the context holds the trimmed term even
        // for an empty search; a null term stays null.
        mSearchContext.setSearchKeyword(term);
        // A null or whitespace-only term makes no request and reports synchronously: a null local
        // result as FIRST, an empty remote list as SECOND, and a successful completion.
        if (TextUtils.isEmpty(term)) {
            cancelSearch();
            if (mCallback != null) {
                mCallback.onLocalSearchResult(mSearchContext, null, ResultOrder.FIRST);
                mCallback.onRemoteSearchResult(mSearchContext, Collections.emptyList(),
                    ResultOrder.SECOND);
                mCallback.onSearchComplete(mSearchContext, true);
            }
            return;
        }

        // Both old subscriptions are released before the new counter is created, so the new pair
        // of branches starts from a fresh count.
        cancelSearch();

        final EventCounter eventCounter = new EventCounter();

        mSearchContactsSubscription = IM.getInstance().search(term, new CallBackListener<IMSearchBean>() {
            @Override
            public void onResponse(IMSearchBean response) {
                if (mCallback != null) {
                    // getResultOrder is read before checkIfSearchComplete touches the counter, so
                    // the branch that ends first is labelled FIRST.
                    mCallback.onLocalSearchResult(mSearchContext, response, getResultOrder(eventCounter));
                }
                checkIfSearchComplete(eventCounter, true);
            }

            @Override
            public void onError(IMException e) {
                if (mCallback != null) {
                    mCallback.onLocalSearchError(mSearchContext, e, getResultOrder(eventCounter));
                }
                checkIfSearchComplete(eventCounter, false);
            }
        });

        // Offline, the remote branch is counted as finished at once, with a null list and success,
        // and a toast explains why; the local branch still runs and meets it in
        // checkIfSearchComplete.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.toast(context, R.string.chatui_contacts_search_result_network_not_available);
            if (mCallback != null) {
                mCallback.onRemoteSearchResult(mSearchContext, null, getResultOrder(eventCounter));
            }
            checkIfSearchComplete(eventCounter, true);
            return;
        }

        mSearchWorkmateSubscription = IM.getInstance().searchWorkmate(term, new CallBackListener<List<ShortUserInfo>>() {
            @Override
            public void onResponse(List<ShortUserInfo> response) {
                if (mCallback != null) {
                    mCallback.onRemoteSearchResult(mSearchContext, response, getResultOrder(eventCounter));
                }
                checkIfSearchComplete(eventCounter, true);
            }

            @Override
            public void onError(IMException e) {
                if (mCallback != null) {
                    mCallback.onRemoteSearchError(mSearchContext, e, getResultOrder(eventCounter));
                }
                checkIfSearchComplete(eventCounter, false);
            }
        });
    }

    /**
     * The first branch to finish finds the count at zero and only calls addOne. The next branch,
     * once addOne has raised the count, fires onSearchComplete with only its own success flag. For
     * example, if local succeeds first (FIRST, then addOne) and remote fails later (SECOND),
     * completion reports false.
     */
    private void checkIfSearchComplete(EventCounter eventCounter, boolean succeed) {
        int count = eventCounter.getCount();
        if (count == 0) {
            eventCounter.addOne();
        } else {
            if (mCallback != null) {
                mCallback.onSearchComplete(mSearchContext, succeed);
            }
        }
    }

    @ResultOrder
    private static int getResultOrder(EventCounter eventCounter) {
        return eventCounter.getCount() == 0 ? ResultOrder.FIRST : ResultOrder.SECOND;
    }
}
