/*
 * Holds the comma-separated names of the modules that take part in routing.
 */
package com.cydetec.router2;

public class RouterBuildInfo {
    public static final String ALL_MODULES = "libim,app";
}
