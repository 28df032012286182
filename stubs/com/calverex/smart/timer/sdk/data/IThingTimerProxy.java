// Stands in for the maker's timer SDK: the timers of devices and groups, and the device data the
// timer pages read.
package com.calverex.smart.timer.sdk.data;

import com.calverex.smart.android.ble.IThingBleManager;
import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.android.device.builder.ThingTimerBuilder;
import com.calverex.smart.android.device.enums.TimerDeviceTypeEnum;
import com.calverex.smart.home.sdk.constant.TimerUpdateEnum;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.TimerTask;
import java.util.List;
import java.util.Map;

public interface IThingTimerProxy {
    IThingDevice getIDevicePlugin(String devId);

    IThingBleManager getBleManager();

    ProductBean getProductBean(String productId);

    String getTimezoneId();

    Map<String, SchemaBean> getSchema(String devId);

    DeviceBean getDeviceBean(String devId);

    GroupBean getGroupBean(long groupId);

    /** Adds the timer; answers its new id. */
    void addTimer2(ThingTimerBuilder builder, IThingDataCallback<String> callback);

    void updateTimer(ThingTimerBuilder builder, IResultCallback callback);

    void updateTimerStatus(String devId, TimerDeviceTypeEnum type, List<String> ids, TimerUpdateEnum update,
                           IResultCallback callback);

    void updateCategoryTimerStatus(String taskName, String devId, TimerDeviceTypeEnum type, TimerUpdateEnum update,
                                   IResultCallback callback);

    void getAllTimerList(String devId, TimerDeviceTypeEnum type, IThingDataCallback<List<TimerTask>> callback);

    void updateTimeZone(String timezoneId, IResultCallback callback);

    void connectBleDevice(List<BleConnectBuilder> builders);
}
