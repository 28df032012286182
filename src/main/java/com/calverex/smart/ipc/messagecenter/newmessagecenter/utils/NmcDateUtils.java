package com.calverex.smart.ipc.messagecenter.newmessagecenter.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.text.format.DateFormat;

public final class NmcDateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private NmcDateUtils() {
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    /** The day's calendar at midnight, or null for a text that is no date. */
    public static Calendar parseDate(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static long toStartOfDayMillis(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** A day as the date label shows it, in the user's date format. */
    public static String formatCalendarLabel(Context context, Calendar calendar) {
        return DateFormat.getDateFormat(context).format(calendar.getTime());
    }

    /** A message time in milliseconds: a time in seconds is turned into milliseconds; null is 0. */
    public static long toMillis(Long time) {
        if (time == null) {
            return 0L;
        }
        return time < 100000000000L ? time * 1000L : time;
    }
}
