/*
 * Builds a single-choice AlertDialog from each day's upload day string and passes the tapped
 * string to the listener. The constructor only stores its arguments. Each call to show builds a
 * new dialog and keeps it in the dialog field, so dismiss closes the one shown last.
 */
package com.calverex.smart.camera.uiview.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;

import java.util.List;

/**
 * A calendar of the days that have recordings; picking one tells the listener its date
 * (yyyy-MM-dd).
 */
public class CalendarManager {
    private final Activity activity;
    private final List<CloudDayBean> days;
    private final String selectDay;
    private final OnDaySelectedListener listener;
    private Dialog dialog;

    public interface OnDaySelectedListener {
        void onDaySelected(String day);
    }

    public CalendarManager(Activity activity, List<CloudDayBean> days, String selectDay, OnDaySelectedListener listener) {
        this.activity = activity;
        this.days = days;
        this.selectDay = selectDay;
        this.listener = listener;
    }

    public void show() {
        String[] items = new String[days.size()];
        // With -1 no row is checked, as when selectDay is null or matches no day.
        int checked = -1;
        for (int i = 0; i < days.size(); i++) {
            items[i] = days.get(i).getUploadDay();
            if (items[i].equals(selectDay)) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, checked, (d, which) -> {
                    // The dialog closes first, then the listener gets items[which], the same
                    // string that row showed.
                    d.dismiss();
                    listener.onDaySelected(items[which]);
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
