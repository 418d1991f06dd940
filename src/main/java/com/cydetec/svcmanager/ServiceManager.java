/*
 * Registers, looks up and removes named binders through a shared IServiceChannel. getServerChannel
 * picks the channel: a still-live remote one held from before, the in-process ServiceChannelImpl
 * when this process is the provider, or a binder read from a content provider whose URI comes from
 * the package name. getService puts a soft-reference cache in front of the channel and wraps each
 * found binder before storing it; removeService evicts from that cache first. All state is static,
 * so every caller in the process shares the channel, the URI and the cache.
 */
package com.cydetec.svcmanager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cydetec.svcmanager.creators.IServiceChannel;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides service registration and lookup through a service channel that is
 * obtained from a content provider or from the local provider.
 */
public final class ServiceManager {

    public static final String BINDER_DIED_ACTION = "com.cydetec.svcmanager.action.BINDER_DIED_ACTION";

    public static final String SERVICE_NAME_KEY = "servcie_name";
    private static final String TAG = ServiceManager.class.getSimpleName();
    private static Uri sServiceChannelUri = null;
    private static IServiceChannel sServerChannel = null;

    // an map to hold binders for cache
    private static Map<String, SoftReference<IBinder>> sIBinderCache = new ConcurrentHashMap<String, SoftReference<IBinder>>();

    /**
     * Local broadcast action sent when the remote service channel's binder dies, so listeners in
     * this process can react.
     */
    public static final String BINDER_DIED_ACTION_SERVICECHANNEL = "com.cydetec.svcmanager.action.BINDER_DIED_ACTION_SERVICECHANNEL";

    /**
     * @param debug
     * @param isProvider 是否将自己当成binder 的提供者专有参数
     */
    public static void setServiceManagerEnv(boolean debug, boolean isProvider) {
        ServiceManagerEnv.setIsDebug(debug);
        ServiceManagerEnv.setIsLocalProvider(isProvider);
    }

    public static void setServiceManagerEnv(boolean isDebug) {
        ServiceManagerEnv.setIsDebug(isDebug);
    }

    /**
     * Get a service described by name, the binder object is an AIDL interface
     * object.
     *
     * @param context Android.content.Context
     * @param name    service name
     * @return IBinder,return null if not exist
     */
    public static IBinder getService(Context context, String name) {
        if (ServiceManagerEnv.isDebug()) {
            Log.d(TAG, "[getService] begin = " + SystemClock.elapsedRealtime());
        }
        IBinder service = null;
        // local cache
        SoftReference<IBinder> s = sIBinderCache.get(name);
        // A hit needs both an entry and a binder the garbage collector has not yet cleared; a
        // cleared soft reference falls through to a fresh lookup, which overwrites the entry.
        if (s != null && (service = s.get()) != null) {
            return service;
        }
        IServiceChannel serviceChannel = getServerChannel(context);
        if (serviceChannel == null)
            return null;
        try {
            service = serviceChannel.getService(name);
            if (service != null) {
                if (ServiceManagerEnv.isDebug()) {
                    Log.d(TAG, "[getService] Found service from remote service channel: " + name);
                }
                // The wrapper, not the raw binder, is cached and returned, so later cache hits
                // hand out the same wrapped object.
                service = ServiceWrapper.factory(context, name, service);
                sIBinderCache.put(name, new SoftReference<>(service));
            }
        } catch (RemoteException e) {
            if (ServiceManagerEnv.isDebug()) {
                Log.e(TAG, "[getService] Error when getting service from service channel...", e);
            }

        }
        if (ServiceManagerEnv.isDebug()) {
            Log.d(TAG, "[getService] end = " + SystemClock.elapsedRealtime());
        }
        // Null when the channel lacks the name or the remote call threw a RemoteException.
        return service;
    }

    /**
     * bind a service associated with an Java AIDL interface object.
     *
     * @param context Android.content.Context
     * @param name    service name
     * @param service IBinder porxy
     */
    public static boolean addService(Context context, String name, IBinder service) {
        // Returns false only when no channel could be found; a RemoteException is logged in debug
        // mode and true is still returned.
        IServiceChannel serviceChannel = getServerChannel(context);
        if (serviceChannel == null)
            return false;
        try {
            serviceChannel.addService(name, service);
        } catch (RemoteException e) {
            if (ServiceManagerEnv.isDebug()) {
                Log.e(TAG, "Add service failed...", e);
            }
        }
        return true;
    }

    /**
     * remove service by name
     *
     * @param context Android.content.Context
     * @param name    service name
     */

    public static boolean removeService(Context context, String name) {
        // The cache entry goes first, so a later getService in this process asks the channel again
        // even if no channel is found or the remote removal fails.
        if (sIBinderCache.containsKey(name)) {
            sIBinderCache.remove(name);
        }
        IServiceChannel serviceChannel = getServerChannel(context);
        if (serviceChannel == null)
            return false;
        try {
            serviceChannel.removeService(name);
        } catch (RemoteException e) {
            if (ServiceManagerEnv.isDebug()) {
                Log.e(TAG, "Remove service failed...", e);
            }
        }
        return true;
    }

    /**
     * Get service channel implemented by service manager
     */
    static IServiceChannel getServerChannel(Context context) {
        if (ServiceManagerEnv.isDebug()) {
            Log.d(TAG, "[getServerChannel] begin = " + SystemClock.elapsedRealtime());
        }
        // A held channel is reused only while its binder is alive and answers a ping; otherwise a
        // new one is fetched.
        if (sServerChannel != null && sServerChannel.asBinder().isBinderAlive() && sServerChannel.asBinder().pingBinder()) {
            return sServerChannel;
        }
        // The local provider path skips the content provider and the null-context check and does
        // not store its result in sServerChannel.
        if (ServiceManagerEnv.isLocalProvider()) {
            return ServiceChannelImpl.sServiceChannelImpl;
        }
        if (context == null) {
            return null;
        }
        IServiceChannel serviceChannel = null;
        Cursor cursor = null;
        try {
            // The provider's cursor carries the channel binder. Any exception from the query, the
            // binder extraction or linkToDeath is logged in debug mode, leaves null as the result
            // and keeps sServerChannel unchanged.
            cursor = context.getContentResolver().query(
                    getServiceChannelUri(context), null, null, null, null);
            IBinder binder = ServiceChannelCursor.getBinder(cursor);
            // On the channel's death a local broadcast goes out; sServerChannel still holds the
            // dead channel, but the alive check at the top of the next call rejects it and a new
            // one is fetched.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    if (ServiceManagerEnv.isDebug()) {
                        Log.d(TAG, "ServiceChanne [binderDied]");
                    }
                    Intent intent = new Intent();
                    intent.setAction(BINDER_DIED_ACTION_SERVICECHANNEL);
                    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                }
            }, 0);
            serviceChannel = IServiceChannel.Stub.asInterface(binder);
            sServerChannel = serviceChannel;
        } catch (Exception e) {
            if (ServiceManagerEnv.isDebug()) {
                Log.e(TAG, "Error fetching service manager binder object using provider: ", e);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (ServiceManagerEnv.isDebug()) {
                        Log.e(TAG, "Error closing cursor: ", e);
                    }
                }
            }
        }
        if (ServiceManagerEnv.isDebug()) {
            Log.d(TAG, "[getServerChannel] end = " + SystemClock.elapsedRealtime());
        }
        return serviceChannel;
    }

    /**
     * Get service channel provider URI built from the package name
     */
    static Uri getServiceChannelUri(Context context) {
        if (sServiceChannelUri == null) {
            String packageName = context.getPackageName();
            sServiceChannelUri = Uri.parse("content://"
                    + packageName
                    + ".svcmanager"
                    + "/"
                    + "severchannel");
        }
        return sServiceChannelUri;
    }
}
