/*
 * Formats epoch milliseconds with the default locale and time zone. A new SimpleDateFormat is made
 * on each call, so no formatter is shared between threads.
 */
package com.calverex.smart.message.base.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** The time of day of a message, in the user's 12/24-hour format. */
    public static String formatTime(Context context, long timeMillis) {
        // A null context falls back to the 12-hour pattern.
        String pattern = context != null && DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Two-digit day of the month.
     */
    public static String formatDay(long timeMillis) {
        return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Year and month, used with formatDay to build a row's date.
     */
    public static String formatMonth(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The header of a day: its date, e.g. "2026-12-15". */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }
}
