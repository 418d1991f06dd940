/*
 * Bridges EventBus events between a UI process and a core process. init works out the current
 * process's role from its process name and publishes an IPCEventBusImpl binder under that role's
 * name. ipcPost then looks up the other role's binder, serialises the event with Gson, and sends
 * its class name and JSON across. The role flags and sAppContext are set only by init, so ipcPost
 * does nothing until init has run. In the UI process, a local broadcast receiver publishes the UI
 * binder again when the service channel reports that a binder died.
 */
package com.cydetec.svcmanager.ipceventbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.cydetec.svcmanager.ServiceManager;
import com.cydetec.svcmanager.ServiceManagerEnv;
import com.cydetec.svcmanager.Utils;

public class IPCEventBus {
  private static final String TAG = "IPCEventBus";

  public static final String EVENTBUS_SERVICE_NAME_UI = "eventbus_service_ui";
  public static final String EVENTBUS_SERVICE_NAME_CORE = "eventbus_service_core";

  public static Context sAppContext;

  public static boolean sIsUI;
  public static boolean sIsCore;

  /**
   * Holds the last proxy obtained; if a later lookup returns null, ipcPost keeps using the
   * previous proxy.
   */
  public static IEventBusService eventBusService = null;

  public static void ipcPost(Object event) {
    if (null == event) {
      return;
    }

    IBinder service = null;
    // UI posts to core and core posts to UI; a process with neither role drops the event.
    if (sIsUI) {
      service = ServiceManager.getService(sAppContext, EVENTBUS_SERVICE_NAME_CORE);
    } else if (sIsCore) {
      service = ServiceManager.getService(sAppContext, EVENTBUS_SERVICE_NAME_UI);
    } else {
      return;
    }

    if (null != service) {
      eventBusService = IEventBusService.Stub.asInterface(service);
    }

    if (null != eventBusService) {
      Gson gson = new Gson();
      // The receiver rebuilds the object from this JSON and the class name, so the event class
      // must also be loadable in the other process.
      String jsonStr = gson.toJson(event);
      try {
        // A RemoteException from this call is caught and ignored, so the caller never learns
        // whether the event was delivered.
        eventBusService.post(event.getClass().getName(), jsonStr);
      } catch (RemoteException e) {
      }
    }
  }

  public static void init(Context context, String packageName, String coreProcessNameSuffix) {
    if (context == null) {
      return;
    }

    sAppContext = context;

    String processName = Utils.getProcessName();

    // A process whose name equals the package name is UI, and one whose name ends with
    // coreProcessNameSuffix is core. For example, package "a.b" with suffix ":core" gives UI for
    // "a.b" and core for "a.b:core".
    if (processName.equals(packageName)) {
      sIsUI= true;
    } else if (processName.endsWith(coreProcessNameSuffix)) {
      sIsCore = true;
    }

    if (sIsUI) {
      ServiceManager.addService(sAppContext, EVENTBUS_SERVICE_NAME_UI, new IPCEventBusImpl());

      IntentFilter intentFilter = new IntentFilter("com.cydetec.svcmanager.action.BINDER_DIED_ACTION_SERVICECHANNEL");
      BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();

          if ("com.cydetec.svcmanager.action.BINDER_DIED_ACTION_SERVICECHANNEL".equals(action)) {
            if (IPCEventBus.sIsUI) {
              // Adding the binder again after the death broadcast lets the core side look up the
              // UI service afresh.
              ServiceManager.addService(IPCEventBus.sAppContext, EVENTBUS_SERVICE_NAME_UI, new IPCEventBusImpl());

              if (ServiceManagerEnv.isDebug()) {
                Log.d(TAG, "core died ----> IPCEventBus register again in UI");
              }
            }
          }
        }
      };

      LocalBroadcastManager.getInstance(sAppContext)
          .registerReceiver(broadcastReceiver, intentFilter);
    } else if (sIsCore) {
      ServiceManager.addService(sAppContext, EVENTBUS_SERVICE_NAME_CORE, new IPCEventBusImpl());
    }
  }
}
