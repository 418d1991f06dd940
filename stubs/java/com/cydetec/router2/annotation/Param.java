// Stand-in for the maker's router library (not served by any registry): names the URL query
// parameter (or Router.with key) that a route handler's parameter receives.
package com.cydetec.router2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();
}
