/*
 * Searches contacts for group creation in two branches: a local contact search through
 * IM.searchContacts that yields a ContactsSearchBean, and a remote workmate search through
 * IM.searchWorkmate. Each branch reports its result or error to one Callback, followed by a single
 * completion. performSearch drops the previous pair of requests before starting. Both branches
 * share one EventCounter that labels reports FIRST or SECOND and decides when onSearchComplete
 * fires. Every callback carries the SearchContext holding the trimmed keyword.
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
import com.cydetec.sdk.im.bean.ContactsSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

public class CreateGroupContactsSearcher {
    /**
     * FIRST or SECOND marks the order in which the two branches ended for this search; SOURCE
     * retention keeps it out of the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultOrder {
        int FIRST = 0;
        int SECOND = 1;
    }
    private final SearchContext mSearchContext = new SearchContext();

    /**
     * Handles for the local and remote requests; cancelSearch unsubscribes both and sets them to
     * null, and performSearch assigns new ones.
     */
    private Subscription mSearchContactsSubscription;
    private Subscription mSearchWorkmateSubscription;

    public void setCallback(@Nullable Callback callback) {
        mCallback = callback;
    }

    private Callback mCallback;

    public interface Callback {
        void onLocalSearchResult(@NonNull SearchContext searchContext,
                                 @Nullable ContactsSearchBean result,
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
        // Set before the emptiness test, so the context reflects the trimmed term, or null, even
        // when no search runs.
        mSearchContext.setSearchKeyword(term);
        // TextUtils.isEmpty covers both a null term and one that trimmed to nothing; the three
        // callbacks then run synchronously with a null local bean, an empty remote list and
        // success.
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

        // Clearing the earlier subscriptions here means the fresh EventCounter below belongs only
        // to this keyword's two branches.
        cancelSearch();

        final EventCounter eventCounter = new EventCounter();

        mSearchContactsSubscription = IM.getInstance().searchContacts(term, new CallBackListener<ContactsSearchBean>() {
            @Override
            public void onResponse(ContactsSearchBean response) {
                if (mCallback != null) {
                    // The order is computed before checkIfSearchComplete runs, so whichever branch
                    // reaches this point first sees a zero count and gets FIRST.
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

        // Without a connection the workmate request is never made; the remote side is reported as
        // a null list and a success, and it consumes one slot of the counter like a real reply.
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
     * A zero count means the other branch is still pending, so this call only records itself with
     * addOne. A later call, after addOne has raised the count, reports completion with its own
     * flag only. If remote fails first and local succeeds second, completion reports true.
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
