/*
 * Holds the regular expressions used to find phone numbers and web addresses in message text. The
 * lookarounds of the phone pattern refuse a match inside a longer run of digits, so a 12-digit
 * string yields nothing instead of its first 11 digits.
 */
package com.cydetec.sdk.chatui.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns that turn parts of a text message into links (Linkify).
 */
public class CommonPatterns {

    /**
     * A mainland mobile number (11 digits from 13x to 19x), a landline with area code (0xx or 0xxx,
     * optional '-'), or a 400/800 service number, not inside a longer run of digits.
     */
    public static final Pattern CHINESE_PHONE_NUMBER = Pattern.compile(
            "(?<!\\d)(?:1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|[48]00-?\\d{3}-?\\d{4})(?!\\d)");

    /**
     * A web address with or without its scheme.
     */
    public static final Pattern AUTOLINK_WEB_URL = Patterns.WEB_URL;

    /**
     * Not instantiable; only the static patterns are used.
     */
    private CommonPatterns() {
    }
}
