// Stands in for the maker's device SDK timer manager: device time zones and timer capabilities.
package com.calverex.smart.device.timer;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.device.timer.bean.BleTimerUTCBean;
import com.calverex.smart.home.sdk.constant.TimerTypeEnum;

public interface IDeviceTimerManager {
    void onDestroy();

    void updateDeviceTimeZone(String devId, String timezoneId);

    void isSupportTimerNotice(String devId, TimerTypeEnum type, Business.ResultListener<Boolean> listener);

    /** timerIds: the ids joined with commas. */
    void getUTCTimerList(String devId, String timerIds, Business.ResultListener<BleTimerUTCBean> listener);
}
