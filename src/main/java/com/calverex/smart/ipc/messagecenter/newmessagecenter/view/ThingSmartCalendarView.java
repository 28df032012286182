/*
 * Renders a Sunday-first grid of day cells for the month held in shown, and rebuilds every cell
 * whenever the month, selection or marks change. Marked days are looked up per month under a
 * "yyyyMM" key and drawn bold; selected days are drawn in the accent color. Tapping a day selects
 * it. Moving a month re-renders first and then notifies the month and year listeners.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month of days to pick from. Days that have messages (the marked dates, by "yyyyMM" and
 * two-digit day) are bold; the arrows move a month back or on.
 */
public class ThingSmartCalendarView extends LinearLayout {

    public enum SelectionMode {
        SINGLE, MULTIPLE
    }

    public interface OnYearChangedListener {
        /** month counts from 0. */
        void onYearChanged(int year, int month);
    }

    public interface OnMonthScrollListener {
        /** month counts from 1. */
        void onMonthScrolled(int year, int month);
    }

    /**
     * Kept on day 1 of its month: render reads the first weekday from it, and adding months keeps
     * it on day 1.
     */
    private final Calendar shown = Calendar.getInstance();
    private final List<Date> selected = new ArrayList<>();
    /**
     * Marks accumulate: setMarkedDates merges new months in and replaces only the months it names
     * again.
     */
    private final Map<String, List<String>> marked = new HashMap<>();
    private final LinearLayout grid;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private OnYearChangedListener yearChangedListener;
    private OnMonthScrollListener monthScrollListener;

    public ThingSmartCalendarView(Context context) {
        this(context, null);
    }

    public ThingSmartCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout arrows = new LinearLayout(context);
        TextView previous = arrow("<");
        TextView next = arrow(">");
        previous.setOnClickListener(v -> moveMonth(-1));
        next.setOnClickListener(v -> moveMonth(1));
        arrows.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrows.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(arrows);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        render();
    }

    private TextView arrow(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        return view;
    }

    public void setSelectionMode(SelectionMode mode) {
        selectionMode = mode;
    }

    public int getCurrentYear() {
        return shown.get(Calendar.YEAR);
    }

    public int getCurrentMonth() {
        return shown.get(Calendar.MONTH);
    }

    public int getCurrentMonthForDisplay() {
        return shown.get(Calendar.MONTH) + 1;
    }

    /**
     * Returns a snapshot copy, so later selections do not change what the caller holds.
     */
    public List<Date> getSelectedDates() {
        return Collections.unmodifiableList(new ArrayList<>(selected));
    }

    /**
     * A null map adds nothing but still triggers a redraw.
     */
    public void setMarkedDates(Map<String, List<String>> dates) {
        if (dates != null) {
            marked.putAll(dates);
        }
        render();
    }

    public void setOnYearChangedListener(OnYearChangedListener listener) {
        yearChangedListener = listener;
    }

    public void setOnMonthScrollListener(OnMonthScrollListener listener) {
        monthScrollListener = listener;
    }

    /**
     * Moving +1 from month index 11 of year Y lands on month 0 of Y+1. The scroll listener gets
     * (Y+1, 1), and because the year changed, the year listener gets (Y+1, 0).
     */
    public void moveMonth(int delta) {
        int oldYear = getCurrentYear();
        shown.add(Calendar.MONTH, delta);
        render();
        if (monthScrollListener != null) {
            monthScrollListener.onMonthScrolled(getCurrentYear(), getCurrentMonthForDisplay());
        }
        if (oldYear != getCurrentYear() && yearChangedListener != null) {
            yearChangedListener.onYearChanged(getCurrentYear(), getCurrentMonth());
        }
    }

    /**
     * Works on a clone so shown stays on day 1. SINGLE keeps only the newest date; MULTIPLE
     * appends, so tapping a day twice stores it twice. A day past the end of the month rolls into
     * the next month, because a default Calendar is lenient.
     */
    public void selectDay(int day) {
        Calendar date = (Calendar) shown.clone();
        date.set(Calendar.DAY_OF_MONTH, day);
        if (selectionMode == SelectionMode.SINGLE) {
            selected.clear();
        }
        selected.add(date.getTime());
        render();
    }

    /**
     * Matches year, month and day against the shown month and ignores the time of day stored with
     * each date.
     */
    private boolean isSelected(int day) {
        Calendar date = Calendar.getInstance();
        for (Date d : selected) {
            date.setTime(d);
            if (date.get(Calendar.YEAR) == getCurrentYear() && date.get(Calendar.MONTH) == getCurrentMonth()
                    && date.get(Calendar.DAY_OF_MONTH) == day) {
                return true;
            }
        }
        return false;
    }

    private void render() {
        grid.removeAllViews();
        // The key uses the 1-based month: year 987 with month index 2 looks up "098703". The days
        // in the list are two-digit strings such as "05".
        List<String> days = marked.get(String.format(Locale.US, "%04d%02d", getCurrentYear(), getCurrentMonthForDisplay()));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this is the number of blank cells before day
        // 1. A 30-day month starting on a Wednesday has 3 blanks, giving 33 cells in 5 rows, with
        // 5 cells in the last row.
        int firstWeekday = shown.get(Calendar.DAY_OF_WEEK) - 1;
        int dayCount = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < firstWeekday + dayCount; cell++) {
            // Cell 0 always starts a row, so row is never null when a cell is added.
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 12, 0, 12);
            // Leading blank cells get a day of 0 or less and have no text and no click handler.
            int day = cell - firstWeekday + 1;
            if (day >= 1) {
                view.setText(String.valueOf(day));
                boolean hasMessages = days != null && days.contains(String.format(Locale.US, "%02d", day));
                view.setTypeface(null, hasMessages ? Typeface.BOLD : Typeface.NORMAL);
                view.setTextColor(isSelected(day) ? Color.parseColor("#FF592A") : Color.parseColor("#FF333333"));
                view.setOnClickListener(v -> selectDay(day));
            }
            row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
