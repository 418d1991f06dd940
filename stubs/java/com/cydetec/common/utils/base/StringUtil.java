// Stand-in for the maker's common library (not served by any registry): null-safe string helpers.
package com.cydetec.common.utils.base;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.List;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * @return true for null, empty or whitespace-only text.
     */
    public static boolean isBlanks(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * @return the text without leading and trailing whitespace; "" for null.
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * Fills the HTML format's %s placeholders with the HTML-escaped args and parses the result.
     */
    @SuppressWarnings("deprecation")
    public static Spanned getFromHtmlString(String htmlFormat, String... args) {
        Object[] escaped = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < escaped.length; i++) {
            escaped[i] = args[i] == null ? "" : TextUtils.htmlEncode(args[i]);
        }
        return Html.fromHtml(String.format(trim(htmlFormat), escaped));
    }

    /**
     * Replaces every occurrence of target with replacement, then trims; "" for null text.
     */
    public static String replaceAndTrim(String str, String target, String replacement) {
        if (str == null) {
            return "";
        }
        if (!TextUtils.isEmpty(target)) {
            str = str.replace(target, replacement == null ? "" : replacement);
        }
        return str.trim();
    }

    /**
     * Joins the items with ","; "" for a null or empty list.
     */
    public static String stringListToString(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }
}
