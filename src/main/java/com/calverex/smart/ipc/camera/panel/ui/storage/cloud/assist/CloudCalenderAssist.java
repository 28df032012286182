/*
 * Opens a CalendarManager over the given recording days and passes the picked day on to a
 * CalenderListener. indexOfDay finds a day's position in such a list.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;

import com.calverex.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.calverex.smart.camera.uiview.calendar.CalendarManager;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.assist.DayChangeAssistBase;

import java.util.List;

/**
 * The calendar of the cloud tab: the days with recordings to pick from.
 */
public class CloudCalenderAssist {
    public final Activity activity;
    public final String devId;
    public final int mode;
    public DayChangeAssistBase.TimeFormat selectTime;
    public CalendarManager calendarManager;

    public interface CalenderListener {
        void onDaySelected(CalendarManager calendarManager, String selectTime);
    }

    public CloudCalenderAssist(Activity activity, String devId, int mode) {
        this.activity = activity;
        this.devId = devId;
        this.mode = mode;
    }

    public void setSelectTime(DayChangeAssistBase.TimeFormat timeFormat) {
        // The value is only stored. show takes its own selection argument and does not read this
        // field.
        selectTime = timeFormat;
    }

    public void show(List<CloudDayBean> days, DayChangeAssistBase.TimeFormat timeFormat, CalenderListener listener) {
        // Each call replaces calendarManager. When a day is picked, the callback reads the field
        // and passes that manager along with the day. A null timeFormat passes no preselected day.
        calendarManager = new CalendarManager(activity, days, timeFormat == null ? null : timeFormat.toString(),
                day -> listener.onDaySelected(calendarManager, day));
        calendarManager.show();
    }

    public int indexOfDay(List<CloudDayBean> days, String day) {
        // The first exact match on the upload day wins. A null list, a null day or no match gives
        // -1.
        if (days == null || day == null) {
            return -1;
        }
        for (int i = 0; i < days.size(); i++) {
            if (day.equals(days.get(i).getUploadDay())) {
                return i;
            }
        }
        return -1;
    }
}
