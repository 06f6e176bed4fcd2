package com.belvivia.mechanic_base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time stamps from date texts.
 */
public class X3TimeUtils {
    /**
     * Milliseconds since the epoch of a date text in the given pattern, e.g.
     * ("2024-05-01 08:30:00", "yyyy-MM-dd HH:mm:ss"); throws IllegalArgumentException when the
     * text does not match.
     */
    public static long stringToLong(String time, String pattern) throws ParseException {
        // A null text is turned into a ParseException at offset 0, so callers handle it the same
        // way as any other text that cannot be read.
        if (time == null) {
            throw new ParseException("No date", 0);
        }
        // A new formatter is made on each call, so callers share no formatter state. The text is
        // read in the device's default time zone. Text left over after a matching date is ignored.
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
    }
}
