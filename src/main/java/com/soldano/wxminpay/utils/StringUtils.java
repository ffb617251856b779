package com.soldano.wxminpay.utils;

public class StringUtils {
    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
