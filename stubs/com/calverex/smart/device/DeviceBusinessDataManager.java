// Stands in for the maker's device SDK business data entry: the device timer manager, answering
// from the home data cache (a device's time zone is its record's timezoneId).
package com.calverex.smart.device;

import android.text.TextUtils;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.device.timer.IDeviceTimerManager;
import com.calverex.smart.device.timer.bean.BleTimerUTCBean;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.constant.TimerTypeEnum;
import com.calverex.smart.sdk.bean.DeviceBean;
import java.util.Arrays;

public final class DeviceBusinessDataManager {
    private static final DeviceBusinessDataManager INSTANCE = new DeviceBusinessDataManager();

    private final IDeviceTimerManager timerManager = new IDeviceTimerManager() {
        @Override
        public void onDestroy() {
        }

        @Override
        public void updateDeviceTimeZone(String devId, String timezoneId) {
            DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
            if (device != null) {
                device.setTimezoneId(timezoneId);
            }
        }

        @Override
        public void isSupportTimerNotice(String devId, TimerTypeEnum type, Business.ResultListener<Boolean> listener) {
            DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
            if (device == null) {
                listener.onFailure(error("device not found: " + devId), null, "timer.notice");
            } else {
                listener.onSuccess(ok(), !device.isVirtual(), "timer.notice");
            }
        }

        @Override
        public void getUTCTimerList(String devId, String timerIds, Business.ResultListener<BleTimerUTCBean> listener) {
            DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
            if (device == null) {
                listener.onFailure(error("device not found: " + devId), null, "timer.utc");
                return;
            }
            BleTimerUTCBean bean = new BleTimerUTCBean();
            bean.setTimezoneId(device.getTimezoneId());
            if (!TextUtils.isEmpty(timerIds)) {
                bean.getTimerIds().addAll(Arrays.asList(timerIds.split(",")));
            }
            listener.onSuccess(ok(), bean, "timer.utc");
        }
    };

    private DeviceBusinessDataManager() {
    }

    public static DeviceBusinessDataManager getInstance() {
        return INSTANCE;
    }

    public IDeviceTimerManager getDeviceTimerManager() {
        return timerManager;
    }

    private static BusinessResponse ok() {
        BusinessResponse response = new BusinessResponse();
        response.setSuccess(true);
        return response;
    }

    private static BusinessResponse error(String msg) {
        BusinessResponse response = new BusinessResponse();
        response.setSuccess(false);
        response.setErrorCode("11002");
        response.setErrorMsg(msg);
        return response;
    }
}
