/*
 * Gives today, week, month and shifted dates as "yyyy-MM-dd" strings in the device's default time
 * zone, plus a parser for any pattern. Each method takes the current Calendar, moves or sets one
 * field, and formats it through day.
 */
package com.jalmezo.jianwei.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd"; weeks run from Monday to Sunday.
 */
public class DateUtil {

    private static String day(Calendar c) {
        // Creates a new formatter on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    public static String getToday() {
        return day(Calendar.getInstance());
    }

    public static String getWeekStart() {
        Calendar c = Calendar.getInstance();
        // Calendar counts Sunday as 1 through Saturday as 7. Monday gives (2+5)%7 = 0, Wednesday
        // gives (4+5)%7 = 2, and Sunday gives 6.
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // days since Monday
        c.add(Calendar.DAY_OF_MONTH, -offset);
        return day(c);
    }

    public static String getWeekEnd() {
        Calendar c = Calendar.getInstance();
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Moves forward to Sunday: Wednesday (offset 2) moves 4 days, and Sunday (offset 6) stays
        // put.
        c.add(Calendar.DAY_OF_MONTH, 6 - offset);
        return day(c);
    }

    public static String getMonthStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return day(c);
    }

    public static String getMonthEnd() {
        Calendar c = Calendar.getInstance();
        // Uses the real length of this month, for example 29 for February in a leap year.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return day(c);
    }

    // today moved by n months, e.g. -3 = three months ago
    public static String getLastMonth(int n) {
        // Calendar.add clamps the day, so 31 March moved by -1 gives the last day of February.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, n);
        return day(c);
    }

    public static String getLastYear(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, n);
        return day(c);
    }

    /**
     * The date is read in the device's time zone; a ParseException is thrown when the start of s
     * does not match the pattern.
     */
    public static Date parase(String s, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
    }
}
