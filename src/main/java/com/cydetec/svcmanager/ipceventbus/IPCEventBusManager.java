/*
 * Turns a class name and JSON text back into an event object and posts it on the default EventBus.
 * Empty or null input, a class that cannot be loaded, a type with no subscriber, and malformed
 * JSON all end quietly, with at most a log line.
 */
package com.cydetec.svcmanager.ipceventbus;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class IPCEventBusManager {
  private static final String TAG = "IPCEventBusManager";

  public static void post(String typeName, String jsonStr) {
    if (!TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(jsonStr)) {
      postEvent(typeName, jsonStr);
    }
  }

  private static void postEvent(String className, String jsonString) {
    if (null == className || null == jsonString) {
      return;
    }

    Class<?> clazz = null;
    try {
      // Passing false loads the class without running its static initialiser, using the class
      // loader that loaded this class.
      clazz = Class.forName(className, false, IPCEventBusManager.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      Log.e(TAG, "", e);
    }

    if (null != clazz) {
      EventBus eventBus = EventBus.getDefault();
      // This check comes before parsing, so JSON for an event type nobody subscribes to is never
      // deserialised.
      if (!eventBus.hasSubscriberForEvent(clazz)) {
        Log.w(TAG, "no subscriber for event type: " + className);
        return;
      }
      try {
        Gson gson = new Gson();
        Object obj = gson.fromJson(jsonString, clazz);
        eventBus.post(obj);
      } catch (JsonSyntaxException e) {
        Log.e(TAG, "", e);
      }
    }
  }
}
