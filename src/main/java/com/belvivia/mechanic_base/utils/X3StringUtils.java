package com.belvivia.mechanic_base.utils;

import java.util.Collection;

/**
 * Null-safe string and list checks.
 */
public class X3StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static String getNoNUllStr(String s) {
        return s == null ? "" : s;
    }
}
