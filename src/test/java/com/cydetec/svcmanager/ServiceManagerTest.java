/*
 * Checks ServiceManager's registry and the IPC event bus inside one Robolectric process. Test a
 * switches the environment with setServiceManagerEnv and restores it in a finally block. Tests b
 * and c each register ServiceChannelProvider under the package name plus ".svcmanager" before
 * reaching the registry through the app context. Test b adds, gets, calls and removes a binder.
 * Test c lets IPCEventBus.init register this process's service, registers the core-side one by
 * hand, posts a Greeting, and idles the main looper before reading what the EventBus subscriber
 * received.
 */
package com.cydetec.svcmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.cydetec.svcmanager.ipceventbus.IEventBusService;
import com.cydetec.svcmanager.ipceventbus.IPCEventBus;
import com.cydetec.svcmanager.ipceventbus.IPCEventBusImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The registry through the provider and in local-provider mode, and the IPC event bus.
 * ServiceManager keeps its channel in a static once found through the provider, so the
 * local-provider test runs first (name order) to reach the registry without that channel.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServiceManagerTest {

    /**
     * Robolectric's application for the running test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void a_localProviderModeServesTheProcessRegistry() throws RemoteException {
        // the provider's own process reaches its registry without a context, hence without the
        // provider
        ServiceManager.setServiceManagerEnv(false, true);
        try {
            Recorder recorder = new Recorder();
            // A null context is accepted here only because of the mode set above.
            assertTrue(ServiceManager.addService(null, "local_service", recorder));
            // asInterface on a binder from this process gives back the Stub itself, so post runs
            // Recorder.post directly and its result can be read at once.
            IEventBusService.Stub.asInterface(ServiceManager.getService(null, "local_service"))
                    .post("Type", "{}");
            assertEquals("Type {}", recorder.last);
        } finally {
            // Restored even when an assertion fails, so the later tests run in the other mode.
            ServiceManager.setServiceManagerEnv(false, false);
        }
    }

    @Test
    public void b_addGetRemoveThroughTheProvider() throws RemoteException {
        // Each test that uses the app context registers the provider itself instead of relying on
        // an earlier test having done so.
        Robolectric.setupContentProvider(ServiceChannelProvider.class,
                app.getPackageName() + ".svcmanager");
        Recorder recorder = new Recorder();
        assertTrue(ServiceManager.addService(app, "shared_service", recorder));

        IBinder service = ServiceManager.getService(app, "shared_service");
        IEventBusService.Stub.asInterface(service).post("Type", "{\"a\":1}");
        assertEquals("Type {\"a\":1}", recorder.last);

        // After removal, a lookup of the same name gives null.
        assertTrue(ServiceManager.removeService(app, "shared_service"));
        assertNull(ServiceManager.getService(app, "shared_service"));
    }

    @Test
    public void c_ipcPostReachesSubscriberOfTheOtherProcess() {
        Robolectric.setupContentProvider(ServiceChannelProvider.class,
                app.getPackageName() + ".svcmanager");
        // this process is the UI process (its name is the package name)
        IPCEventBus.init(app, Utils.getProcessName(), ":coreservice");
        // init has registered the UI-side service, and because it is local it comes back as the
        // IPCEventBusImpl object itself.
        assertTrue(IEventBusService.Stub.asInterface(ServiceManager.getService(app,
                IPCEventBus.EVENTBUS_SERVICE_NAME_UI)) instanceof IPCEventBusImpl);
        // what the core process's init registers
        ServiceManager.addService(app, IPCEventBus.EVENTBUS_SERVICE_NAME_CORE, new IPCEventBusImpl());

        GreetingSubscriber subscriber = new GreetingSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            IPCEventBus.ipcPost(new Greeting("hello", 3));
            // Whatever ipcPost left on the main thread's queue runs here, before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            // Both fields are compared, so the object's content, not only its type, has to arrive.
            assertEquals("hello", subscriber.received.text);
            assertEquals(3, subscriber.received.count);
        } finally {
            // EventBus.getDefault is shared by the whole process, so the subscriber is removed
            // even when a check fails.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Records each call as the class name and the JSON text joined by one space, for example "Type
     * {}".
     */
    static class Recorder extends IEventBusService.Stub {
        String last;

        @Override
        public void post(String className, String jsonStr) {
            last = className + " " + jsonStr;
        }
    }

    public static class Greeting {
        String text;
        int count;

        Greeting(String text, int count) {
            this.text = text;
            this.count = count;
        }
    }

    public static class GreetingSubscriber {
        Greeting received;

        /**
         * With no thread mode given, EventBus calls this on the posting thread.
         */
        @Subscribe
        public void onGreeting(Greeting greeting) {
            received = greeting;
        }
    }
}
