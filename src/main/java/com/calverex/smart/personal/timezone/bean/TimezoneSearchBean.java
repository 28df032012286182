package com.calverex.smart.personal.timezone.bean;

import com.calverex.smart.personal.core.bean.TimezoneBean;
import com.calverex.smart.uispecs.component.searchview.ISearchBean;

/**
 * A time zone as the search view finds it: by its id and its shown name.
 */
public class TimezoneSearchBean implements ISearchBean {
    private final TimezoneBean timezone;

    public TimezoneSearchBean(TimezoneBean timezone) {
        this.timezone = timezone;
    }

    public String getTimezoneId() {
        return timezone.getTimezoneId();
    }

    @Override
    public String getSearchText() {
        return timezone.getDisplay() + " " + timezone.getTimezoneId();
    }
}
