// Stand-in for the maker's router library (not served by any registry): opens a route URL.
// Router.create(url).with(key, value).navigate(context) looks the URL (without its query) up in the
// route tables of the modules named by RouterBuildInfo.ALL_MODULES (module "libim" has the class
// com.cydetec.router2.LibimRouteTable). A mapped method is called with its @Param arguments taken
// from the with() values, else from the URL's query, converted to the declared parameter types; a
// mapped Activity is started with those values as String extras. A URL no table maps belongs to
// the host app and is sent as an ACTION_VIEW intent (with() values as String extras).
package com.cydetec.router2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cydetec.router2.annotation.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Router {

    private static final String TAG = "Router";

    private static Map<String, Class<?>> sClassMapping;
    private static Map<String, Method> sMethodMapping;

    private final String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    private Router(String url) {
        mUrl = url;
    }

    public static Router create(String url) {
        return new Router(url);
    }

    /**
     * Adds a parameter; it wins over a query parameter of the same name.
     */
    public Router with(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public void navigate(Context context) {
        Uri uri = Uri.parse(mUrl);
        String route = routeKey(uri);
        loadTables();
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        params.putAll(mParams);

        Method method = sMethodMapping.get(route);
        if (method != null) {
            invoke(method, params);
            return;
        }
        Intent intent;
        Class<?> activityClass = sClassMapping.get(route);
        if (activityClass != null) {
            intent = new Intent(context, activityClass);
            putExtras(intent, params);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
            putExtras(intent, mParams);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen for " + mUrl, e);
        }
    }

    private static String routeKey(Uri uri) {
        String key = uri.getScheme() + "://" + (uri.getEncodedAuthority() == null ? "" : uri.getEncodedAuthority())
                + (uri.getEncodedPath() == null ? "" : uri.getEncodedPath());
        return key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
    }

    private static synchronized void loadTables() {
        if (sMethodMapping != null) {
            return;
        }
        Map<String, Class<?>> classMapping = new HashMap<>();
        Map<String, Method> methodMapping = new HashMap<>();
        for (String module : RouterBuildInfo.ALL_MODULES.split(",")) {
            module = module.trim();
            if (module.isEmpty()) {
                continue;
            }
            String className = Router.class.getPackage().getName() + "."
                    + Character.toUpperCase(module.charAt(0)) + module.substring(1) + "RouteTable";
            try {
                RouteTable table = (RouteTable) Class.forName(className).newInstance();
                table.getClassMapping(classMapping);
                table.getMethodMapping(methodMapping);
            } catch (ClassNotFoundException e) {
                // A module without a table here (e.g. the host app's) routes through the host.
                Log.d(TAG, "no route table " + className);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + className, e);
            }
        }
        sClassMapping = classMapping;
        sMethodMapping = methodMapping;
    }

    private static void invoke(Method method, Map<String, String> params) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String value = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    value = params.get(((Param) annotation).value());
                }
            }
            args[i] = convert(value, types[i]);
        }
        try {
            method.setAccessible(true);
            Object target = Modifier.isStatic(method.getModifiers())
                    ? null : method.getDeclaringClass().newInstance();
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot call route " + method, e);
        }
    }

    /**
     * Converts a parameter text to the type a handler declares: String/CharSequence as is, numbers
     * and booleans parsed; a missing or unparsable value gives 0/false, or null for boxed types.
     */
    private static Object convert(String value, Class<?> type) {
        if (type == String.class || type == CharSequence.class || type == Object.class) {
            return value;
        }
        String text = value == null ? "" : value.trim();
        try {
            if (!text.isEmpty()) {
                if (type == int.class || type == Integer.class) {
                    return Integer.valueOf(text);
                }
                if (type == long.class || type == Long.class) {
                    return Long.valueOf(text);
                }
                if (type == double.class || type == Double.class) {
                    return Double.valueOf(text);
                }
                if (type == float.class || type == Float.class) {
                    return Float.valueOf(text);
                }
                if (type == boolean.class || type == Boolean.class) {
                    return Boolean.valueOf(text);
                }
                throw new IllegalArgumentException("route parameter type not supported: " + type.getName());
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "route parameter is not a " + type.getSimpleName() + ": " + value);
        }
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == boolean.class) {
            return false;
        }
        return 0;
    }

    private static void putExtras(Intent intent, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
    }
}
