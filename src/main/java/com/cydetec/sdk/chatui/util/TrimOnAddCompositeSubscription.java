/*
 * Wraps a CompositeSubscription and mirrors its contents in a list, so finished subscriptions can
 * be found. Each add first sweeps that list, removing every unsubscribed entry from both the list
 * and the composite, and then adds the new subscription. clear and unsubscribe empty the list
 * together with the composite.
 */
package com.cydetec.sdk.chatui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A CompositeSubscription (RxJava 1's is final, so one is held) that drops the subscriptions
 * already finished each time one is added, so a long-lived screen that keeps adding requests does
 * not keep every finished one. Otherwise it behaves as CompositeSubscription: after unsubscribe()
 * every added subscription is unsubscribed at once; clear() unsubscribes the current ones and
 * stays usable.
 */
public class TrimOnAddCompositeSubscription implements Subscription {

    private final CompositeSubscription mComposite = new CompositeSubscription();
    private final List<Subscription> mAdded = new ArrayList<>();

    public synchronized void add(Subscription subscription) {
        Iterator<Subscription> iterator = mAdded.iterator();
        while (iterator.hasNext()) {
            Subscription added = iterator.next();
            if (added.isUnsubscribed()) {
                iterator.remove();
                // Removing from the composite also unsubscribes the entry, which changes nothing
                // here because it has already finished.
                mComposite.remove(added);
            }
        }
        mComposite.add(subscription);
        // Once the composite is unsubscribed, its add unsubscribes the new subscription at once,
        // so it is not tracked.
        if (!mComposite.isUnsubscribed()) {
            mAdded.add(subscription);
        }
    }

    public boolean hasSubscriptions() {
        return mComposite.hasSubscriptions();
    }

    public synchronized void clear() {
        mAdded.clear();
        mComposite.clear();
    }

    @Override
    public synchronized void unsubscribe() {
        mAdded.clear();
        mComposite.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return mComposite.isUnsubscribed();
    }
}
