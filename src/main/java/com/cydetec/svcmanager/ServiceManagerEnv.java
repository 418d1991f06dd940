package com.cydetec.svcmanager;

/**
 * Process-wide flags: debug logging, and whether this process serves the service channel itself.
 */
public class ServiceManagerEnv {
    private static boolean sIsDebug = false;
    private static boolean sIsLocalProvider = false;

    /**
     * @return the sIsDebug
     */
    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setIsDebug(boolean debug) {
        ServiceManagerEnv.sIsDebug = debug;
    }



    /**
     * 是否是binder提供者,该字段可以通过setIsLocalProvider进行修改.
     * 如果调用setIsLocalProvider未设置该字段以下情况时自动已provider方式启动
     * 1. 进程名以:coreservice结尾时.
     */
    public static boolean isLocalProvider() {
        // Setting the flag to false cannot override a :coreservice process name, since the two are
        // ORed.
        return sIsLocalProvider || Utils.isPersistentProcess();
    }
    public static void setIsLocalProvider(boolean isProvider) {
        sIsLocalProvider = isProvider;
    }


}
