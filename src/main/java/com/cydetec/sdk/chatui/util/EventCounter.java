/*
 * Keeps a running int total that callers add to, one or many at a time.
 */
package com.cydetec.sdk.chatui.util;

public class EventCounter {
    private int mCount;

    public int getCount() {
        return mCount;
    }

    public void addOne() {
        addCount(1);
    }

    public void addCount(int count) {
        mCount += count;
    }
}
