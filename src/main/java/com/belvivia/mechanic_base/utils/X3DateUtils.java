package com.belvivia.mechanic_base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of service reminders, kept as texts in the "yyyy-MM-dd HH:mm:ss" pattern.
 */
public class X3DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Milliseconds of a date text in the reminder pattern; throws when it does not parse. */
    public static long getDate2Mil(String date) {
        try {
            // The parse error is checked, so it is rethrown unchecked with the bad text kept in
            // the message.
            return X3TimeUtils.stringToLong(date, PATTERN);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("Bad date: " + date, e);
        }
    }

    /** Now, in the reminder pattern. */
    public static String getDateString() {
        return format(new Date());
    }

    /** The date the given number of months after date, in the reminder pattern. */
    public static String addMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps the day to the target month, so 2024-01-31 plus one month gives
        // 2024-02-29.
        calendar.add(Calendar.MONTH, months);
        return format(calendar.getTime());
    }

    /** A date text in the given pattern. */
    public static Date stringToDate(String date, String pattern) throws java.text.ParseException {
        return new Date(X3TimeUtils.stringToLong(date, pattern));
    }

    /**
     * Whole calendar months from start to end (negative when end is earlier): 2024-01-20 to
     * 2024-03-19 is 1, to 2024-03-20 is 2.
     */
    public static int getDifferMonth(Date start, Date end) {
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        // The raw month count ignores day and time. Shifting start by it and comparing with end
        // drops a month that is not complete.
        Calendar shifted = (Calendar) from.clone();
        shifted.add(Calendar.MONTH, months);
        // With 2024-01-20 to 2024-03-19 the raw count is 2, but the shifted date 2024-03-20 is
        // after end, so the result is 1.
        if (months > 0 && shifted.after(to)) {
            months--;
        } else if (months < 0 && shifted.before(to)) {
            months++;
        }
        return months;
    }

    private static String format(Date date) {
        // A new formatter on each call, because SimpleDateFormat keeps state and must not be
        // shared across threads.
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(date);
    }
}
