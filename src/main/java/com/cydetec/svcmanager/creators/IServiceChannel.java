/*
 * Binder plumbing for the registry. Stub is the server side, decoding each transaction code into a
 * call of getService, addService or removeService, and Proxy is the client side, encoding the same
 * calls into parcels. asInterface picks between the two, so callers in the registry's own process
 * skip parcelling entirely. Both sides must agree on the descriptor and on the order of fields
 * written and read for each code.
 */
package com.cydetec.svcmanager.creators;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service registry's binder interface: named binders shared by the processes of one app.
 */
public interface IServiceChannel extends IInterface {

    public static abstract class Stub extends Binder implements IServiceChannel {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface in Stub; a
         * mismatch makes the server throw SecurityException.
         */
        private static final String DESCRIPTOR = "com.cydetec.svcmanager.creators.IServiceChannel";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides; reordering
         * them changes which method a remote caller reaches.
         */
        static final int TRANSACTION_getService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addService = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeService = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // attachInterface makes queryLocalInterface return this object for DESCRIPTOR, which
            // asInterface relies on.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy.
         */
        public static IServiceChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A remote binder answers null here; instanceof also turns away an object attached
            // under this descriptor that does not implement the interface.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IServiceChannel) {
                return (IServiceChannel) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the descriptor query without reading an interface token.
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_getService: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reply order is the no-exception header, then the binder, the same order
                    // Proxy reads them; a null result travels as a null binder.
                    IBinder _result = this.getService(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }

                case TRANSACTION_addService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Arguments are read in the order Proxy.addService wrote them: name, then
                    // binder.
                    IBinder _arg1 = data.readStrongBinder();
                    this.addService(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeService: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeService(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall to Binder's default handling, which answers the standard codes
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IServiceChannel {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder getService(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    mRemote.transact(TRANSACTION_getService, _data, _reply, 0);
                    // readException rethrows an exception the server wrote in place of the
                    // no-exception header, before the binder is read.
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    // Parcels come from a pool, so both are recycled whether transact succeeds or
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addService(String name, IBinder service) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeStrongBinder(service);
                    // Flags 0 makes the call synchronous: it waits for the server's reply before
                    // readException runs.
                    mRemote.transact(TRANSACTION_addService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeService(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    mRemote.transact(TRANSACTION_removeService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * @return the binder registered under name, or null
     */
    IBinder getService(String name) throws RemoteException;

    /**
     * Registers service under name, replacing an earlier one.
     */
    void addService(String name, IBinder service) throws RemoteException;

    void removeService(String name) throws RemoteException;
}
