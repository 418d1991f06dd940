/*
 * Plays the host app's part for the tests. start signs ME in by writing a token and user into the
 * host's preferences, starts a local BusinessServer, points IMNetManager at it, creates the
 * plug-in and posts the IM init and open events. idle drains the IM executor and the main looper.
 * stop closes IM and cleans out everything a test left behind. A ScreenTracker registered on the
 * application records every activity that is created and whether it is started and resumed, so
 * that stop can take each one through the lifecycle steps it still owes. start must be called
 * before idle, server or stop, since sServer is set only there.
 */
package com.cydetec.plugin.fjhim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.cydetec.common.utils.CommonSdk;
import com.cydetec.common.utils.init.CommonSdkDependencyDefaultImpl;
import com.cydetec.fjh.bean.AgentInfoVo;
import com.cydetec.fjh.util.SPManager;
import com.cydetec.i.eventbus.PluginEventBus;
import com.cydetec.plugin.fjhim.event.IMCloseEvent;
import com.cydetec.plugin.fjhim.event.IMInitEvent;
import com.cydetec.plugin.fjhim.event.IMOpenEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.stubserver.BusinessServer;
import com.google.gson.Gson;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The host app's part: what it does to start the plug-in and open IM for its signed-in user.
 * HostExample and the tests start the plug-in through it.
 */
public final class Host {

    public static final String ME = "u_me";
    /**
     * Used both by IM.setServerDataFile and by the BusinessServer, so the two read the same data.
     */
    public static final String DATA_FILE = new File("stubs/data/im-server-sample.json").getAbsolutePath();

    private static BusinessServer sServer;
    /** The plug-in's screens that are not destroyed, with whether they are started and resumed. */
    private static final Map<Activity, boolean[]> sScreens = new LinkedHashMap<>();

    private Host() {
    }

    /** Signs ME in as the host's login does, creates the plug-in and opens IM. */
    public static IBinder start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears entries from an earlier run before the tracker starts counting again.
        sScreens.clear();
        app.registerActivityLifecycleCallbacks(new ScreenTracker());
        CommonSdk.init(app, new CommonSdkDependencyDefaultImpl());
        AgentInfoVo me = new AgentInfoVo();
        me.id = ME;
        me.name = "张伟";
        // commit writes synchronously, so the token and user are stored before the plug-in is
        // created and IM is opened.
        app.getSharedPreferences(SPManager.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(SPManager.KEY_TOKEN, "token-" + ME)
                .putString(SPManager.KEY_USER_INFO, new Gson().toJson(me))
                .commit();
        IM.setServerDataFile(DATA_FILE);
        sServer = BusinessServer.start(0, DATA_FILE);
        // The base URL is read from the server after it has started, so requests go to wherever it
        // actually listens.
        IMNetManager.setBaseUrl(sServer.getBaseUrl());

        // The plug-in is created first, then IMInitEvent and then IMOpenEvent for ME are posted in
        // that order. idle lets the work they start finish before start returns.
        IBinder plugin = Entry.create(app, Host.class.getClassLoader(), null);
        PluginEventBus.post(new IMInitEvent("fjh", "fjh-key", "host/1.0", false));
        PluginEventBus.post(new IMOpenEvent(ME, 0, null));
        idle();
        return plugin;
    }

    /**
     * Closes IM and unloads the plug-in. Screens a test left open are destroyed and dropped from
     * the default EventBus, as when the process ends, so that the next test doesn't meet them.
     */
    public static void stop() throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Iterates over a copy because callActivityOnDestroy leads to onActivityDestroyed, which
        // removes the entry from sScreens. The loop pauses only resumed screens and stops only
        // started ones, so each gets only the steps it has not yet had before destroy.
        for (Map.Entry<Activity, boolean[]> screen : new ArrayList<>(sScreens.entrySet())) {
            if (screen.getValue()[1]) {
                instrumentation.callActivityOnPause(screen.getKey());
            }
            if (screen.getValue()[0]) {
                instrumentation.callActivityOnStop(screen.getKey());
            }
            instrumentation.callActivityOnDestroy(screen.getKey());
        }
        // IMCloseEvent is posted after the screens are gone and handled during idle, before the
        // plug-in bus loses its subscribers.
        PluginEventBus.post(new IMCloseEvent());
        idle();
        PluginEventBus.unregisterAll();
        sServer.stop();
        // The default EventBus keeps its subscribers in the private field typesBySubscriber.
        // Reading it by reflection lets every subscriber be unregistered, including ones the
        // plug-in registered there.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The key set is copied because unregister removes entries from the same map.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    private static final class ScreenTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sScreens.put(activity, new boolean[2]);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sScreens.get(activity)[0] = true;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sScreens.get(activity)[1] = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            sScreens.get(activity)[1] = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            sScreens.get(activity)[0] = false;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            sScreens.remove(activity);
        }
    }

    /** The business server stand-in of the running plug-in, to change what it answers. */
    public static BusinessServer server() {
        return sServer;
    }

    /** Runs what the IM thread and the main thread have queued, until both are quiet. */
    public static void idle() throws Exception {
        // Each round waits on an empty task sent to the IM executor, so work queued there ahead of
        // it gets through, and then runs the main looper's queue. Five rounds let work that one
        // side posts to the other pass back and forth; a longer chain would be left queued.
        for (int i = 0; i < 5; i++) {
            FutureTask<Void> drained = new FutureTask<>(new Callable<Void>() {
                @Override
                public Void call() {
                    return null;
                }
            });
            IMExecutor.getIMExecutor().execute(drained);
            // get() blocks the test thread until the empty task has run.
            drained.get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
