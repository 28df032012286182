package com.calverex.smart.personal.timezone.model;

import com.calverex.smart.personal.core.bean.TimezoneBean;

import java.util.List;

public interface ITimeZoneInter {

    interface ITimeZoneView {
        void showTimezones(List<TimezoneBean> list);

        /** The user's time zone is now timezone. */
        void saveTimezone(String timezone);
    }
}
