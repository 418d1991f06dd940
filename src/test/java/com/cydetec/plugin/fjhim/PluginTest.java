/*
 * Checks that Plugin.query builds a new event-bus service binder on every call for the name
 * PluginEventBus reports, and returns null for any other name and for null.
 */
package com.cydetec.plugin.fjhim;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.os.IBinder;

import com.cydetec.i.eventbus.PluginEventBus;
import com.cydetec.svcmanager.ipceventbus.IEventBusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @Test
    public void queryGivesANewEventBusServiceForItsNameOnly() {
        Plugin plugin = new Plugin("fjhim", getClass().getClassLoader());
        String name = PluginEventBus.getsEventBusServiceName();

        // asInterface succeeding on the binder shows it is an IEventBusService.
        IBinder first = plugin.query(name);
        assertNotNull(IEventBusService.Stub.asInterface(first));
        // A second query for the same name gives a different binder object.
        assertNotSame(first, plugin.query(name));
        assertNull(plugin.query("another_service"));
        assertNull(plugin.query(null));
    }
}
