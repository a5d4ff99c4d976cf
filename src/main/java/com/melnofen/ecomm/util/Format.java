package com.melnofen.ecomm.util;

import com.melnofen.webcas.util.Converter;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

/**
 * Text formatting for card-system values: padding, currency and dates.
 */
public final class Format {

    /** Day 0 of the card system's day numbers (fractions are the time of day). */
    private static final LocalDateTime DAY_ZERO = LocalDateTime.of(1899, 12, 30, 0, 0);

    private static final DateTimeFormatter YYYYMMDD = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static final DateTimeFormatter TDATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);

    private Format() {
    }

    /**
     * Pads s on the left with pad until it is at least len long; null counts as "". Longer
     * strings are returned unchanged.
     */
    public static String padStringOnLeft(String s, String pad, int len) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < len) {
            sb.insert(0, pad);
        }
        return sb.toString();
    }

    /**
     * Pads s on the right with pad until it is at least len long; null counts as "". Longer
     * strings are returned unchanged.
     */
    public static String padStringOnRight(String s, String pad, int len) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < len) {
            sb.append(pad);
        }
        return sb.toString();
    }

    /**
     * Two decimals, e.g. 12.5 gives "12.50"; null gives null.
     */
    public static String formatCurrency(Float amount) {
        return Converter.reformatDollarToString(amount);
    }

    public static String getYyyyMMddFromDate(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * Days from a to b, both yyyyMMdd: positive when a is earlier, e.g. ("20240101",
     * "20240131") gives 30.
     */
    public static Integer subtractDates(String a, String b) {
        LocalDate from = LocalDate.parse(a, YYYYMMDD);
        LocalDate to = LocalDate.parse(b, YYYYMMDD);
        return Integer.valueOf((int) ChronoUnit.DAYS.between(from, to));
    }

    /**
     * A card-system date (days since 1899-12-30, the fraction being the time of day) as
     * "MM/dd/yyyy hh:mm AM", e.g. 45292.5 gives "01/01/2024 12:00 PM".
     */
    public static String getTDateAsString(double days) {
        long seconds = Math.round(days * 24 * 60 * 60);
        return DAY_ZERO.plusSeconds(seconds).format(TDATE);
    }
}
