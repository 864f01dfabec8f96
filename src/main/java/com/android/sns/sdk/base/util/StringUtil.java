package com.android.sns.sdk.base.util;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for a non-null string with at least one character.
     */
    public static boolean isNotEmptyString(String str) {
        return str != null && str.length() > 0;
    }
}
