/*
 * Looks up binders by name through a static getService(String) on ServiceFactory, which is found
 * by reflection when this class loads.
 */
package com.cydetec.svcmanager;

import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProxyServiceFactory {
	private static final String TAG = "ProxyServiceFactory";
	private static Method getService = null;
	static {
		try {
		Class<?> c = ProxyServiceFactory.class.getClassLoader()
				.loadClass("com.cydetec.svcmanager.ServiceFactory");
			getService = c.getDeclaredMethod("getService",
					new Class<?>[]{String.class});
		} catch (Throwable tr) {
			Log.e(TAG, tr.getMessage(), tr);
		}
	}

	public static final IBinder getService(String name) {
		// Returns null when reflection setup failed or the call throws; invoke with a null target
		// calls the static method.
		if (getService == null) {
			return null;
		}
		try {
			return (IBinder) getService.invoke(null, name);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}
		return null;
	}
}
