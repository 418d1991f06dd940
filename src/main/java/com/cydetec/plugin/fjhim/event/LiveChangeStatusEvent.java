/*
 * Event that reports a live-session change. liveChangeStatus is meant to be LIVE_ENTER (0) or
 * LIVE_QUIT (1), and the constructor stores any int as given.
 */
package com.cydetec.plugin.fjhim.event;

public class LiveChangeStatusEvent {
    public static final int LIVE_ENTER = 0;
    public static final int LIVE_QUIT = 1;
    public int liveChangeStatus;

    public LiveChangeStatusEvent(int liveChangeStatus) {
        this.liveChangeStatus = liveChangeStatus;
    }
}
