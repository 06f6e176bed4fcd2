package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.provider.Settings;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Locale;

/**
 * Null-safe string and list checks, number texts and resource strings.
 */
public class X3StringUtils {
    /**
     * Used only by the instance methods getResourcesString; the other members are static.
     */
    private static final X3StringUtils INSTANCE = new X3StringUtils();

    public static X3StringUtils getInstance() {
        return INSTANCE;
    }

    public static boolean isEmpty(String s) {
        // Blank text counts as empty: "  " is empty.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static String getNoNUllStr(String s) {
        return s == null ? "" : s;
    }

    /** The text with its surrounding blanks removed ("" for null). */
    public static String formatString(String s) {
        return s == null ? "" : s.trim();
    }

    /** The number rounded half-up to two decimals, without trailing zeros: 12.345 gives "12.35", 3.0 gives "3". */
    public static String formatDouble(double value) {
        // BigDecimal.valueOf goes through the double's decimal text, so 12.345 rounds up to 12.35.
        // toPlainString keeps 100 from being written as "1E+2". NaN or an infinity throws
        // NumberFormatException.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A number text rounded like {@link #formatDouble(double)}; a text that is no number is returned trimmed. */
    public static String formatDouble(String value) {
        String text = compStr(value);
        // The text checked and returned is compStr's, so "1,234.567" gives "1234.57". "a, b" is no
        // number and comes back as "ab".
        return isDouble(text) || isInteger(text) ? formatDouble(Double.parseDouble(text)) : text;
    }

    /** Same as {@link #formatDouble(double)}; the name says it keeps at most two decimals. */
    public static String formatTwoDoubleNoEndZero(double value) {
        return formatDouble(value);
    }

    /** A count as text, grouped by thousands in the device's language: 12345 gives "12,345". */
    public static String formatInteger(int value) {
        // The default locale sets the separator, so German gives "12.345".
        return String.format(Locale.getDefault(), "%,d", value);
    }

    /** A number text without thousands separators and blanks: " 1,234.5 " gives "1234.5". */
    public static String compStr(String s) {
        return s == null ? "" : s.replace(",", "").replace(" ", "").trim();
    }

    /** Whether the text is a number answer: digits with an optional sign and decimal part. */
    public static boolean isAloneNum(String s) {
        // Digits are required on both sides of a dot: ".5" and "5." fail here, though isDouble
        // accepts ".5".
        return s != null && s.trim().matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** Whether the text is a decimal number with a fraction part, like "12.5". */
    public static boolean isDouble(String s) {
        return s != null && s.trim().matches("[-+]?\\d*\\.\\d+");
    }

    /** Whether the text is a whole number, like "12". */
    public static boolean isInteger(String s) {
        return s != null && s.trim().matches("[-+]?\\d+");
    }

    /** Whether the text is a whole number that fits a long. */
    public static boolean isLong(String s) {
        if (s == null) {
            return false;
        }
        try {
            // "+5" passes. "5.0" and numbers past the long range fail, so getLong returns 0 for
            // them.
            Long.parseLong(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The whole number of the text, or 0 when it is none. */
    public static long getLong(String s) {
        return isLong(s) ? Long.parseLong(s.trim()) : 0L;
    }

    /** Whether the character is part of an emoji (a surrogate or a symbol outside plain text). */
    public static boolean isEmojiCharacter(char c) {
        // Any surrogate counts, so every character outside the Basic Multilingual Plane matches,
        // emoji or not. 0x200D, 0xFE0F and 0x20E3 are the joiner, variation and keycap marks that
        // join emoji sequences.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0x200D || c == 0xFE0F || c == 0x20E3;
    }

    /**
     * The full address of a stored file: a relative path is taken from the backend's address
     * (setting "base_url", else the string x3_base_url); full addresses and local files stay.
     */
    public static String getImageUrl(String path) {
        if (isEmpty(path)) {
            return "";
        }
        // A text with "://" or the path of an existing local file is returned unchanged.
        if (path.contains("://") || new File(path).isFile()) {
            return path;
        }
        String base = (String) SpHelper.getData(NetWorkHttp.BASE_URL_KEY,
                X3MyApp.getInstance().getString(R.string.x3_base_url));
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        return base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
    }

    /** This device's id (Android ID), the same for the app on this device. */
    public static String getSysUniqueId() {
        // A null ID becomes "".
        return getNoNUllStr(Settings.Secure.getString(X3MyApp.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }

    /** A string resource in the app's language. */
    public String getResourcesString(int resId) {
        return X3MyApp.getInstance().getString(resId);
    }

    /** A string resource in the language of the given context. */
    public String getResourcesString(Context context, int resId) {
        return context.getString(resId);
    }
}
