/*
 * Keeps the process-wide map from service names to binders behind the IServiceChannel interface.
 * The single static instance is created when the class loads and is reached by the provider and
 * ServiceManager, which is why the constructor is private.
 */
package com.cydetec.svcmanager;

import android.os.IBinder;

import com.cydetec.svcmanager.creators.IServiceChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry itself. One instance per process: the provider process hands it out through
 * ServiceChannelProvider, and ServiceManager uses it directly in local-provider mode.
 * Calls arrive on binder threads, hence the concurrent map.
 */
public class ServiceChannelImpl extends IServiceChannel.Stub {

    static final IServiceChannel sServiceChannelImpl = new ServiceChannelImpl();

    /**
     * ConcurrentHashMap rejects null keys and values, so a null name, or a null binder in
     * addService, makes these calls throw NullPointerException.
     */
    private final Map<String, IBinder> mServices = new ConcurrentHashMap<String, IBinder>();

    private ServiceChannelImpl() {
    }

    @Override
    public IBinder getService(String name) {
        return mServices.get(name);
    }

    @Override
    public void addService(String name, IBinder service) {
        mServices.put(name, service);
    }

    @Override
    public void removeService(String name) {
        mServices.remove(name);
    }
}
