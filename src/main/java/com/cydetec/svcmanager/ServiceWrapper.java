/*
 * Stands between callers and a named service's binder. factory links the wrapper to the binder's
 * death, onTransact forwards each call through binder(), which fetches a replacement from the
 * channel when the held binder is dead and links death notice to it, and binderDied only
 * broadcasts. The held binder is volatile so that a replacement stored on one binder thread is
 * seen by the others.
 */
package com.cydetec.svcmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.cydetec.svcmanager.creators.IServiceChannel;

/**
 * The binder that ServiceManager.getService hands out (and caches) for a named service. Calls go
 * to the registered binder. When that binder's process dies, a local BINDER_DIED_ACTION broadcast
 * carries the name under SERVICE_NAME_KEY, and the next call looks the name up in the service
 * channel again, so a cached wrapper works again once the service is registered anew.
 */
final class ServiceWrapper extends Binder implements IBinder.DeathRecipient {

    private final Context mContext;
    private final String mName;
    private volatile IBinder mBinder;

    private ServiceWrapper(Context context, String name, IBinder binder) {
        mContext = context;
        mName = name;
        mBinder = binder;
    }

    /**
     * linkToDeath runs before the wrapper is returned, so a remote binder that is already dead
     * makes factory throw RemoteException instead of handing out a wrapper.
     */
    static IBinder factory(Context context, String name, IBinder binder) throws RemoteException {
        ServiceWrapper wrapper = new ServiceWrapper(context, name, binder);
        binder.linkToDeath(wrapper, 0);
        return wrapper;
    }

    /**
     * The registered binder, looked up again when the current one has died. A dead binder is
     * kept while the channel has no live replacement, so the call fails with its exception.
     */
    private IBinder binder() throws RemoteException {
        IBinder binder = mBinder;
        // A local Binder always reports alive, so same-process services never take the lookup
        // path.
        if (binder.isBinderAlive()) {
            return binder;
        }
        IServiceChannel channel = ServiceManager.getServerChannel(mContext);
        IBinder fresh = channel == null ? null : channel.getService(mName);
        if (fresh == null || !fresh.isBinderAlive()) {
            return binder;
        }
        // Linking before storing means the new binder's death also reaches binderDied; the old one
        // needs no unlink since it is already dead.
        fresh.linkToDeath(this, 0);
        mBinder = fresh;
        return fresh;
    }

    /**
     * Same-process services give their own object, as Stub.asInterface expects.
     */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // Uses the held binder without a liveness check; a remote binder returns null here, which
        // makes asInterface build a proxy whose calls pass through this wrapper's onTransact.
        return mBinder.queryLocalInterface(descriptor);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        return binder().transact(code, data, reply, flags);
    }

    @Override
    public void binderDied() {
        // Without a context no broadcast can be sent and the death goes unreported; the wrapper
        // still looks up a replacement on its next call.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(ServiceManager.BINDER_DIED_ACTION);
        intent.putExtra(ServiceManager.SERVICE_NAME_KEY, mName);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
    }
}
