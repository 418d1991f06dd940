// Stand-in for the maker's router library (not served by any registry): what a module's generated
// route table (e.g. LibimRouteTable) fills in. Keys are route URLs without query, e.g.
// "scheme://host/path".
package com.cydetec.router2;

import java.lang.reflect.Method;
import java.util.Map;

public interface RouteTable {

    /**
     * URL to the Activity that shows it.
     */
    void getClassMapping(Map<String, Class<?>> classMapping);

    /**
     * URL to the method that handles it (static, or an instance method of a class with a no-arg
     * constructor); its parameters are named by {@link com.cydetec.router2.annotation.Param}.
     */
    void getMethodMapping(Map<String, Method> methodMapping);
}
