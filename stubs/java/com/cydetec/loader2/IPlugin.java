// Stand-in for the host app's plug-in loader: the binder interface that a plug-in's Entry returns,
// through which the host asks the plug-in for its services by name.
package com.cydetec.loader2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPlugin extends IInterface {

    IBinder query(String name);

    abstract class Stub extends Binder implements IPlugin {

        private static final String DESCRIPTOR = "com.cydetec.loader2.IPlugin";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
