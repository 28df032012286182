/*
 * Keeps the selected day as a zero-padded year-month-day string and copies it into the day text
 * when the root has one. setSelectDay takes the day from a CloudDayBean. previousDay and nextDay
 * parse it into TimeFormat, move it one calendar day and format it back. canGoNext and indexOfDay
 * only compare strings.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.base.assist;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.ipc.camera.panel.ui.R;

import java.util.Calendar;
import java.util.List;

/**
 * The day row of a storage tab: the selected day's date, and stepping to the calendar day before
 * or after it.
 */
public class DayChangeAssistBase {
    public final Activity activity;
    public final TextView dayText;
    public String selectDay;

    public DayChangeAssistBase(Activity activity, View rootView) {
        this.activity = activity;
        this.dayText = rootView.findViewById(R.id.ipc_storage_day_text);
    }

    /** A day as year, month and day of month. */
    public static class TimeFormat {
        public final int year;
        public final int month;
        public final int day;

        public TimeFormat(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public static TimeFormat parse(String date) {
            if (date == null) {
                return null;
            }
            String[] parts = date.split("-");
            if (parts.length != 3) {
                return null;
            }
            // A part that is not a number makes parseInt throw NumberFormatException. The values
            // are not range-checked.
            return new TimeFormat(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }

        @Override
        public String toString() {
            // Padding keeps every string the same width, so text order matches date order for
            // four-digit years, and canGoNext relies on that.
            return String.format(java.util.Locale.US, "%04d-%02d-%02d", year, month, day);
        }
    }

    public void setSelectDay(CloudDayBean dayBean) {
        selectDay = dayBean == null ? null : dayBean.getUploadDay();
        if (dayText != null) {
            dayText.setText(selectDay == null ? "" : selectDay);
        }
    }

    public String getSelectDay() {
        return selectDay;
    }

    public TimeFormat getTimeFormat() {
        return TimeFormat.parse(selectDay);
    }

    public int indexOfDay(List<CloudDayBean> dayBeans, String day) {
        if (dayBeans == null || day == null) {
            return -1;
        }
        for (int i = 0; i < dayBeans.size(); i++) {
            if (day.equals(dayBeans.get(i).getUploadDay())) {
                return i;
            }
        }
        return -1;
    }

    /** Days after today have no recordings yet. */
    public boolean canGoNext(String day) {
        // True only for a day before today's date. Today, later days and a null day all give
        // false.
        return day != null && day.compareTo(format(Calendar.getInstance())) < 0;
    }

    /** Selects the calendar day before the selected one. */
    public void previousDay() {
        moveDay(-1);
    }

    public void nextDay() {
        moveDay(1);
    }

    private void moveDay(int offset) {
        TimeFormat format = getTimeFormat();
        // With no selected day, or one that does not split into three dash-separated parts,
        // nothing changes.
        if (format == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day, so only the parsed date counts. Calendar months
        // start at 0, hence the minus one.
        calendar.clear();
        calendar.set(format.year, format.month - 1, format.day);
        // add carries over month and year ends. Day 31 of a 31-day month plus one becomes day 1 of
        // the next month.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        selectDay = format(calendar);
        if (dayText != null) {
            dayText.setText(selectDay);
        }
    }

    private static String format(Calendar calendar) {
        return new TimeFormat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).toString();
    }
}
