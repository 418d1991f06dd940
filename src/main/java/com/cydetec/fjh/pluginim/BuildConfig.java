package com.cydetec.fjh.pluginim;

final public class BuildConfig {

    final public static boolean DEBUG = Boolean.parseBoolean("true");
    final public static String APPLICATION_ID = "com.cydetec.fjh.pluginim";
    final public static String BUILD_TYPE = "debug";
    final public static String FLAVOR = "plugin";
    final public static int VERSION_CODE = 2130;
    final public static String VERSION_NAME = "2.13.0";
}
