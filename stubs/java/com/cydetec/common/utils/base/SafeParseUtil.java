// Stand-in for the maker's common library (not served by any registry): number parsing that
// never throws.
package com.cydetec.common.utils.base;

public final class SafeParseUtil {

    private SafeParseUtil() {
    }

    /**
     * @return the value of the trimmed text, or 0 when it is null or not an int.
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
