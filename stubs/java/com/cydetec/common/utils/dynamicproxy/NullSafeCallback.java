// Stand-in for the maker's common library (not served by any registry): a callback proxy whose
// target can be swapped or cleared; with no target, calls do nothing and return null/0/false.
package com.cydetec.common.utils.dynamicproxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class NullSafeCallback {

    private NullSafeCallback() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T wrap(Class<T> callbackInterface) {
        return (T) Proxy.newProxyInstance(callbackInterface.getClassLoader(),
                new Class<?>[]{callbackInterface}, new Handler(callbackInterface));
    }

    /**
     * Points a proxy made by {@link #wrap} at target, or clears it with null. A target that does
     * not implement the proxy's interface clears it too.
     */
    public static void update(Object proxy, Object target) {
        Handler handler = (Handler) Proxy.getInvocationHandler(proxy);
        handler.mTarget = handler.mInterface.isInstance(target) ? target : null;
    }

    private static final class Handler implements InvocationHandler {
        final Class<?> mInterface;
        volatile Object mTarget;

        Handler(Class<?> callbackInterface) {
            mInterface = callbackInterface;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "NullSafeCallback(" + mTarget + ")";
                }
            }
            Object target = mTarget;
            if (target == null) {
                return defaultValue(method.getReturnType());
            }
            try {
                // The callback interface may be package-private.
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        private static Object defaultValue(Class<?> type) {
            if (!type.isPrimitive() || type == void.class) {
                return null;
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == char.class) {
                return '\0';
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == float.class) {
                return 0f;
            }
            if (type == double.class) {
                return 0d;
            }
            if (type == byte.class) {
                return (byte) 0;
            }
            if (type == short.class) {
                return (short) 0;
            }
            return 0;
        }
    }
}
