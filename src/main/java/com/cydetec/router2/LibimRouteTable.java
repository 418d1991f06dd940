/*
 * Route table that adds no class mappings and maps two fixed URI strings to methods declared on
 * IMBus, found by name through reflection.
 */
package com.cydetec.router2;

import com.cydetec.fjh.router.IMBus;

import java.lang.reflect.Method;
import java.util.Map;

public class LibimRouteTable implements RouteTable {
    @Override
    public void getClassMapping(Map<String, Class<?>> classMapping) {

    }

    @Override
    public void getMethodMapping(Map<String, Method> methodMapping) {
        Method[] imMethods = IMBus.class.getDeclaredMethods();
        // Matching is by name only, so with overloads the last match returned by
        // getDeclaredMethods wins that URI, and a missing method leaves its URI unmapped.
        for (Method method : imMethods) {
            if (method.getName().equals("launchAccountDetail")) {
                methodMapping.put("lianjiaatom://account/detail", method);
            }
            if (method.getName().equals("launchWorkmateContact")) {
                methodMapping.put("lianjiaatom://workmatecontacts", method);
            }
        }
    }
}
