// Stand-in for the maker's common library (not served by any registry): hands on to java.util.Objects.
package com.cydetec.common.utils.java;

public final class Objects {

    private Objects() {
    }

    public static <T> T requireNonNull(T obj) {
        return java.util.Objects.requireNonNull(obj);
    }

    public static <T> T requireNonNull(T obj, String message) {
        return java.util.Objects.requireNonNull(obj, message);
    }
}
