/*
 * Defines a Binder IPC contract with one call, post, that carries an event's class name and its
 * JSON text to another process. Stub is the receiving side: onTransact checks the interface token,
 * unpacks the two strings in the same order Proxy writes them, then calls the subclass's post.
 * Proxy is the sending side that asInterface hands out when the binder lives in another process;
 * it waits for the remote reply and rethrows any exception that reply carries.
 */
package com.cydetec.svcmanager.ipceventbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEventBusService extends IInterface {

  public static abstract class Stub extends Binder implements IEventBusService {

    /** 唯一标识 */
    private static final String DESCRIPTOR = "com.cydetec.svcmanager.ipceventbus.IEventBusService";
    /**
     * Both Proxy and onTransact use this code, so they must agree on it; offsetting from
     * FIRST_CALL_TRANSACTION keeps it apart from system codes such as INTERFACE_TRANSACTION.
     */
    static final int TRANSACTION_post = IBinder.FIRST_CALL_TRANSACTION + 0;

    public Stub() {
      // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return it
      // directly to callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * 判断是否同一进程里面来得Binder对象,是则返回此Binder本地对象，否则返回代理对象
     */
    public static IEventBusService asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IEventBusService))) {
        return ((IEventBusService) iin);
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
          reply.writeString(DESCRIPTOR);
          return true;

        case TRANSACTION_post:
          // A parcel whose interface token differs from DESCRIPTOR is rejected here, before any
          // string is read from it.
          data.enforceInterface(DESCRIPTOR);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          this.post(_arg0, _arg1);
          // Writing no-exception is what lets Proxy's readException return normally.
          reply.writeNoException();
          return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IEventBusService {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void post(String className, String jsonStr) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(className);
          _data.writeString(jsonStr);
          // Flags 0 makes this a two-way call, so the calling thread waits until the remote post
          // returns.
          mRemote.transact(TRANSACTION_post, _data, _reply, 0);
          _reply.readException();
        } finally {
          // Both parcels came from the pool through obtain, so they are recycled in finally even
          // when transact throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  void post(String className, String jsonStr) throws RemoteException;
}
