// Stand-in for the host app's plug-in framework: the event bus that the host and its plug-ins share,
// here one greenrobot EventBus in this process.
package com.cydetec.i.eventbus;

import org.greenrobot.eventbus.EventBus;

public class PluginEventBus {

    private static EventBus sEventBus = newEventBus();

    private static EventBus newEventBus() {
        return EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    }

    /** The host unloads its plug-ins: every subscriber is dropped. */
    public static void unregisterAll() {
        sEventBus = newEventBus();
    }

    public static String getsEventBusServiceName() {
        return "plugin_eventbus";
    }

    public static void register(Object subscriber) {
        if (!sEventBus.isRegistered(subscriber)) {
            sEventBus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        sEventBus.unregister(subscriber);
    }

    public static void post(Object event) {
        sEventBus.post(event);
    }
}
