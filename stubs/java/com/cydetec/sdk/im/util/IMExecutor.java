// Stand-in for the IM core SDK (not served by any registry): the single background thread on which
// the replacement does all its work (database, in-process server), usable before IM.initIM.
package com.cydetec.sdk.im.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class IMExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-executor");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Scheduler SCHEDULER = Schedulers.from(EXECUTOR);

    private IMExecutor() {
    }

    public static Executor getIMExecutor() {
        return EXECUTOR;
    }

    public static Scheduler getIMScheduler() {
        return SCHEDULER;
    }
}
