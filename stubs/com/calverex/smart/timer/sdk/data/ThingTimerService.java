// Stands in for the maker's timer SDK service: timers are kept in memory per device (or group id)
// and task name; a device or group the home data cache does not hold answers an error.
package com.calverex.smart.timer.sdk.data;

import android.text.TextUtils;

import com.calverex.smart.android.ble.IThingBleManager;
import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.android.device.builder.ThingTimerBuilder;
import com.calverex.smart.android.device.enums.TimerDeviceTypeEnum;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.constant.TimerUpdateEnum;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.Timer;
import com.calverex.smart.sdk.bean.TimerTask;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

public class ThingTimerService implements IThingTimerProxy {
    private static final Map<String, Map<String, TimerTask>> TASKS = new LinkedHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static String timezoneId = TimeZone.getDefault().getID();

    @Override
    public IThingDevice getIDevicePlugin(String devId) {
        return getDeviceBean(devId) == null ? null : ThingHomeSdk.newDeviceInstance(devId);
    }

    @Override
    public IThingBleManager getBleManager() {
        return ThingHomeSdk.getBleManager();
    }

    @Override
    public ProductBean getProductBean(String productId) {
        return ThingHomeSdk.getDataInstance().getProductBean(productId);
    }

    @Override
    public String getTimezoneId() {
        return timezoneId;
    }

    @Override
    public Map<String, SchemaBean> getSchema(String devId) {
        DeviceBean device = getDeviceBean(devId);
        return device == null ? null : device.getSchemaMap();
    }

    @Override
    public DeviceBean getDeviceBean(String devId) {
        return devId == null ? null : ThingHomeSdk.getDataInstance().getDeviceBean(devId);
    }

    @Override
    public GroupBean getGroupBean(long groupId) {
        return ThingHomeSdk.getDataInstance().getGroupBean(groupId);
    }

    private boolean exists(String devId, TimerDeviceTypeEnum type) {
        if (type == TimerDeviceTypeEnum.GROUP) {
            try {
                return getGroupBean(Long.parseLong(devId)) != null;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return getDeviceBean(devId) != null;
    }

    private static synchronized Timer find(String devId, String timerId) {
        Map<String, TimerTask> tasks = TASKS.get(devId);
        if (tasks != null) {
            for (TimerTask task : tasks.values()) {
                for (Timer timer : task.getTimerList()) {
                    if (timer.getTimerId().equals(timerId)) {
                        return timer;
                    }
                }
            }
        }
        return null;
    }

    private static void fill(Timer timer, ThingTimerBuilder builder) {
        timer.setLoops(builder.getLoops());
        timer.setTime(builder.getTime());
        timer.setValue(builder.getActions());
        timer.setRemark(builder.getAliasName());
        timer.setAppPush(builder.isAppPush());
        timer.setStatus(builder.getStatus());
    }

    @Override
    public void addTimer2(ThingTimerBuilder builder, IThingDataCallback<String> callback) {
        if (!exists(builder.getDevId(), builder.getDeviceType())) {
            callback.onError("11002", "device not found: " + builder.getDevId());
            return;
        }
        if (TextUtils.isEmpty(builder.getTime())) {
            callback.onError("11005", "no time");
            return;
        }
        String id = String.valueOf(NEXT_ID.getAndIncrement());
        Timer timer = new Timer();
        timer.setId(id);
        timer.setTimerId(id);
        fill(timer, builder);
        String category = builder.getTaskName() == null ? "" : builder.getTaskName();
        synchronized (ThingTimerService.class) {
            Map<String, TimerTask> tasks = TASKS.computeIfAbsent(builder.getDevId(), k -> new LinkedHashMap<>());
            TimerTask task = tasks.get(category);
            if (task == null) {
                task = new TimerTask();
                task.setCategory(category);
                tasks.put(category, task);
            }
            task.getTimerList().add(timer);
        }
        callback.onSuccess(id);
    }

    @Override
    public void updateTimer(ThingTimerBuilder builder, IResultCallback callback) {
        Timer timer = find(builder.getDevId(), builder.getTimerId());
        if (timer == null) {
            callback.onError("11002", "timer not found: " + builder.getTimerId());
            return;
        }
        fill(timer, builder);
        callback.onSuccess();
    }

    @Override
    public void updateTimerStatus(String devId, TimerDeviceTypeEnum type, List<String> ids, TimerUpdateEnum update,
                                  IResultCallback callback) {
        synchronized (ThingTimerService.class) {
            Map<String, TimerTask> tasks = TASKS.get(devId);
            if (tasks == null) {
                callback.onError("11002", "no timers: " + devId);
                return;
            }
            for (TimerTask task : tasks.values()) {
                if (update == TimerUpdateEnum.DELETE) {
                    task.getTimerList().removeIf(t -> ids.contains(t.getTimerId()));
                } else {
                    for (Timer timer : task.getTimerList()) {
                        if (ids.contains(timer.getTimerId())) {
                            timer.setStatus(update == TimerUpdateEnum.OPEN ? 1 : 0);
                        }
                    }
                }
            }
        }
        callback.onSuccess();
    }

    @Override
    public void updateCategoryTimerStatus(String taskName, String devId, TimerDeviceTypeEnum type,
                                          TimerUpdateEnum update, IResultCallback callback) {
        TimerTask task;
        synchronized (ThingTimerService.class) {
            Map<String, TimerTask> tasks = TASKS.get(devId);
            task = tasks == null ? null : tasks.get(taskName);
        }
        if (task == null) {
            callback.onError("11002", "no timers: " + taskName);
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Timer timer : task.getTimerList()) {
            ids.add(timer.getTimerId());
        }
        updateTimerStatus(devId, type, ids, update, callback);
    }

    @Override
    public void getAllTimerList(String devId, TimerDeviceTypeEnum type, IThingDataCallback<List<TimerTask>> callback) {
        if (!exists(devId, type)) {
            callback.onError("11002", "device not found: " + devId);
            return;
        }
        synchronized (ThingTimerService.class) {
            Map<String, TimerTask> tasks = TASKS.get(devId);
            callback.onSuccess(tasks == null ? new ArrayList<>() : new ArrayList<>(tasks.values()));
        }
    }

    @Override
    public void updateTimeZone(String timezoneId, IResultCallback callback) {
        if (TextUtils.isEmpty(timezoneId) || TimeZone.getTimeZone(timezoneId).getID().equals("GMT") && !timezoneId.equals("GMT")) {
            callback.onError("11005", "bad time zone: " + timezoneId);
            return;
        }
        ThingTimerService.timezoneId = timezoneId;
        callback.onSuccess();
    }

    @Override
    public void connectBleDevice(List<BleConnectBuilder> builders) {
    }
}
