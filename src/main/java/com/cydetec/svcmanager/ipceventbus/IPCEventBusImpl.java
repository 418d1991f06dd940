/*
 * Acts as the receiving end of the bus. Each incoming post runs on a Binder thread; it is wrapped
 * in an EventEntity message and handed to a handler on the main looper. As a result,
 * IPCEventBusManager.post, and the EventBus delivery it triggers, always run on the main thread.
 */
package com.cydetec.svcmanager.ipceventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

public class IPCEventBusImpl extends IEventBusService.Stub {

  static final int MSG_POST_EVENT = 1;

  @Override
  public void post(String className, String jsonStr) throws RemoteException {
    // Null fields are dropped here, while empty strings pass through and are filtered later by
    // IPCEventBusManager.post.
    if (null == className || null == jsonStr) {
      return;
    }

    Message message = Message.obtain();
    EventEntity event = new EventEntity();
    event.className = className;
    event.jsonStr = jsonStr;
    message.obj = event;
    message.what = MSG_POST_EVENT;
    // sendMessage returns at once, so the remote caller is released before the event is delivered.
    sHandler.sendMessage(message);
  }

  static class EventEntity {
    public String className;
    public String jsonStr;
  }

  private static Handler sHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_POST_EVENT: {
          EventEntity event = (EventEntity) msg.obj;
          String className = event.className;
          String jsonString = event.jsonStr;

          IPCEventBusManager.post(className, jsonString);
          break;
        }
        default:
          super.handleMessage(msg);
      }
    }
  };
}
