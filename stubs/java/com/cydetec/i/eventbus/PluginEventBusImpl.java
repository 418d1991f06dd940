// Stand-in for the host app's plug-in framework: the binder through which another process posts an
// event onto PluginEventBus, as the event's class name and its JSON.
package com.cydetec.i.eventbus;

import com.cydetec.svcmanager.ipceventbus.IEventBusService;
import com.google.gson.Gson;

public class PluginEventBusImpl extends IEventBusService.Stub {

    @Override
    public void post(String className, String jsonStr) {
        try {
            PluginEventBus.post(new Gson().fromJson(jsonStr, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(className, e);
        }
    }
}
