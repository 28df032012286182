/*
 * Reads and writes the dp values of one camera, picked by devId, through the camera SDK. Getters
 * read the value cached in the SDK camera store by dp code. Support checks ask the device's PTZ
 * object about a code, and setters publish through that same PTZ object. After a successful
 * publish, and on each request call, the dp code is looked up in ACTIONS to send a
 * CameraNotifyModel event with SET_STATUS or REQUEST_STATUS. The registered flag and the lazily
 * built IThingDevice are the only mutable state; register and unregister guard the first, and
 * onDestroy releases both.
 */
package com.calverex.smart.camera.devicecontrol;

import androidx.annotation.Nullable;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ;
import com.calverex.smart.android.camera.sdk.callback.IQueryDpsCallback;
import com.calverex.smart.android.camera.sdk.callback.OnDeviceChangedListener;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.camera.devicecontrol.mode.ChimeMode;
import com.calverex.smart.camera.devicecontrol.mode.DoorBellRingMode;
import com.calverex.smart.camera.devicecontrol.mode.DoorBellRingSoundsMode;
import com.calverex.smart.camera.devicecontrol.mode.MotionMonitorSensitivityMode;
import com.calverex.smart.camera.devicecontrol.mode.NightStatusMode;
import com.calverex.smart.camera.devicecontrol.mode.PIRMode;
import com.calverex.smart.camera.devicecontrol.mode.RecordMode;
import com.calverex.smart.camera.devicecontrol.mode.SoundSensitivityMode;
import com.calverex.smart.camera.devicecontrol.mode.VideoLayoutMode;
import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.event.CameraEventSender;
import com.calverex.smart.camera.utils.event.CameraNotifyEvent;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dps of one camera, read from and published through the camera SDK by dp code. Once
 * registered, the camera's events reach the listener and the device-change listener.
 */
public class MqttIPCCameraDeviceManager implements IThingMqttCameraDeviceManager {
    private static final String TAG = "MqttIPCCameraDeviceManager";
    /**
     * Maps each dp code to the event action used for it. Insertion order is kept, and
     * getSupportedFunctionList reports codes in that order. Codes missing from this table publish
     * without any event and cannot be requested. Several codes share an action: the six motion_*
     * codes all map to MOTION_MONITOR and the six sd_* codes all map to SDCARD, so the action
     * alone does not say which dp changed.
     */
    private static final Map<String, CameraNotifyModel.ACTION> ACTIONS = new LinkedHashMap<>();

    static {
        ACTIONS.put("ai_fr_switch", CameraNotifyModel.ACTION.FACE_RECOGNITION);
        ACTIONS.put("basic_anti_flicker", CameraNotifyModel.ACTION.ANTI_FLICKER);
        ACTIONS.put("basic_flip", CameraNotifyModel.ACTION.FRAME_DIRECTION);
        ACTIONS.put("basic_indicator", CameraNotifyModel.ACTION.STATION_INDICATOR);
        ACTIONS.put("basic_nightvision", CameraNotifyModel.ACTION.IR_NIGHT_VISION_MODE);
        ACTIONS.put("basic_osd", CameraNotifyModel.ACTION.WATERMARK);
        ACTIONS.put("basic_private", CameraNotifyModel.ACTION.SLEEP);
        ACTIONS.put("basic_shimmer", CameraNotifyModel.ACTION.LLL_FULL_COLOR);
        ACTIONS.put("basic_wdr", CameraNotifyModel.ACTION.WDR);
        ACTIONS.put("battery_report_cap", CameraNotifyModel.ACTION.ELECTRIC_REPORT);
        ACTIONS.put("bluetooth_unlock", CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_BLUETOOTH);
        ACTIONS.put("chime_ring_tune", CameraNotifyModel.ACTION.DOOR_BELL_RING_SOUNDS_SELECT);
        ACTIONS.put("chime_ring_volume", CameraNotifyModel.ACTION.DOOR_BELL_RING_VOLUME);
        ACTIONS.put("chime_settings", CameraNotifyModel.ACTION.CHIME_SIGNAL);
        ACTIONS.put("chime_time", CameraNotifyModel.ACTION.CHIME_TIME_SIGNAL);
        ACTIONS.put("decibel_sensitivity", CameraNotifyModel.ACTION.SOUND_SENSITIVITY);
        ACTIONS.put("decibel_switch", CameraNotifyModel.ACTION.SOUND_SWITCH);
        ACTIONS.put("device_restart", CameraNotifyModel.ACTION.DEVICE_RESTART);
        ACTIONS.put("doorbell_pic", CameraNotifyModel.ACTION.DOOR_BELL_PICTURE);
        ACTIONS.put("doorbell_ring_exist", CameraNotifyModel.ACTION.DOOE_BELL_RING_EXIST_STATUS);
        ACTIONS.put("floodlight_switch", CameraNotifyModel.ACTION.BULB);
        ACTIONS.put("humanoid_filter", CameraNotifyModel.ACTION.HUNAN_FILTER);
        ACTIONS.put("ipc_alarm_ind", CameraNotifyModel.ACTION.MOTION_MONITOR_LINKED);
        ACTIONS.put("ipc_alarm_interval", CameraNotifyModel.ACTION.STATION_SIREN_INTERVAL);
        ACTIONS.put("ipc_ap_mode", CameraNotifyModel.ACTION.IPC_AP_MODE);
        ACTIONS.put("ipc_ap_switch", CameraNotifyModel.ACTION.IPC_AP_SWITCH);
        ACTIONS.put("ipc_ap_sync_time", CameraNotifyModel.ACTION.IPC_AP_SYNC_TIME);
        ACTIONS.put("ipc_auto_siren", CameraNotifyModel.ACTION.TRIGGER_SIREN);
        ACTIONS.put("ipc_db_bind_lock", CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK);
        ACTIONS.put("ipc_doorbell_fb", CameraNotifyModel.ACTION.IPC_DOORBELL_FEEDBACK);
        ACTIONS.put("ipc_flip", CameraNotifyModel.ACTION.FRAME_FLIP);
        ACTIONS.put("ipc_mute_record", CameraNotifyModel.ACTION.SDCARD_RECORD_MUTE_SWITCH);
        ACTIONS.put("ipc_object_outline", CameraNotifyModel.ACTION.OBJECT_OUTLINE);
        ACTIONS.put("ipc_pir_sensitivity", CameraNotifyModel.ACTION.IPC_PIR_SENSITIVITY);
        ACTIONS.put("ipc_pir_switch", CameraNotifyModel.ACTION.IPC_PIR);
        ACTIONS.put("ipc_preset_action", CameraNotifyModel.ACTION.PRESET_ACTION);
        ACTIONS.put("ipc_siren_duration", CameraNotifyModel.ACTION.SIREN_DURATION);
        ACTIONS.put("ipc_siren_volume", CameraNotifyModel.ACTION.SIREN_VOLUME);
        ACTIONS.put("ipc_video_layout", CameraNotifyModel.ACTION.VIDEO_LAYOUT);
        ACTIONS.put("ipc_work_mode", CameraNotifyModel.ACTION.CAMERA_WORK_MODE);
        ACTIONS.put("motion_interval", CameraNotifyModel.ACTION.MOTION_MONITOR);
        ACTIONS.put("motion_record", CameraNotifyModel.ACTION.MOTION_MONITOR);
        ACTIONS.put("motion_sensitivity", CameraNotifyModel.ACTION.MOTION_MONITOR);
        ACTIONS.put("motion_switch", CameraNotifyModel.ACTION.MOTION_MONITOR);
        ACTIONS.put("motion_timer_setting", CameraNotifyModel.ACTION.MOTION_MONITOR);
        ACTIONS.put("motion_timer_switch", CameraNotifyModel.ACTION.MOTION_MONITOR);
        ACTIONS.put("nightvision_mode", CameraNotifyModel.ACTION.NIGHT_VISION_MODE);
        ACTIONS.put("onvif_auth_method", CameraNotifyModel.ACTION.ONVIF_AUTH_METHOD);
        ACTIONS.put("onvif_ip_addr", CameraNotifyModel.ACTION.ON_VIF_IP);
        ACTIONS.put("pet_detection", CameraNotifyModel.ACTION.PET_FILTER);
        ACTIONS.put("pir_switch", CameraNotifyModel.ACTION.PIR);
        ACTIONS.put("ptz_calibration", CameraNotifyModel.ACTION.CALIBRATION);
        ACTIONS.put("record_aov_mode", CameraNotifyModel.ACTION.RECORD_AOV_MODEL);
        ACTIONS.put("record_aov_mode_customize", CameraNotifyModel.ACTION.RECORD_AOV_CUSTOMIZE_FRAME);
        ACTIONS.put("record_loop", CameraNotifyModel.ACTION.SDCARD_RECORD_LOOP_SWITCH);
        ACTIONS.put("record_mode", CameraNotifyModel.ACTION.RECORD_MODEL);
        ACTIONS.put("record_switch", CameraNotifyModel.ACTION.SDCARD_RECORD_SWITCH);
        ACTIONS.put("remote_no_dp_key", CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_MONITOR);
        ACTIONS.put("remote_result", CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_RESULT);
        ACTIONS.put("sd_encryption", CameraNotifyModel.ACTION.SDCARD);
        ACTIONS.put("sd_format", CameraNotifyModel.ACTION.SDCARD);
        ACTIONS.put("sd_format_state", CameraNotifyModel.ACTION.SDCARD);
        ACTIONS.put("sd_status", CameraNotifyModel.ACTION.SDCARD);
        ACTIONS.put("sd_storge", CameraNotifyModel.ACTION.SDCARD);
        ACTIONS.put("sd_umount", CameraNotifyModel.ACTION.SDCARD);
        ACTIONS.put("sensor_humidity", CameraNotifyModel.ACTION.HUMIDITY_SIGNAL);
        ACTIONS.put("sensor_temperature", CameraNotifyModel.ACTION.TEMPERATURE_SIGNAL);
        ACTIONS.put("siren_sound", CameraNotifyModel.ACTION.SIREN_SOUND);
        ACTIONS.put("siren_switch", CameraNotifyModel.ACTION.ALERT_SIREN);
        ACTIONS.put("storage_capacity", CameraNotifyModel.ACTION.STATION_SD_STORAGE);
        ACTIONS.put("storage_format", CameraNotifyModel.ACTION.STATION_SD_FORMAT);
        ACTIONS.put("sub_dp_report", CameraNotifyModel.ACTION.NVR_SUB_DP_REPORT);
        ACTIONS.put("unlock_request", CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_REQUEST);
        ACTIONS.put("wireless_batterylock", CameraNotifyModel.ACTION.ELECTRIC_LOCK);
        ACTIONS.put("wireless_electricity", CameraNotifyModel.ACTION.ELECTRIC);
        ACTIONS.put("wireless_lowpower", CameraNotifyModel.ACTION.ELECTRIC_LOW_POWER_TIP);
        ACTIONS.put("wireless_powermode", CameraNotifyModel.ACTION.ELECTRIC_MODE);
    }

    /**
     * Key for every read, publish and event filter. When it is null, reads return null and no bus
     * event gets through onEventMainThread.
     */
    private final String devId;
    /**
     * May be null, in which case no bus event is forwarded to it.
     */
    private final CameraNotifyEvent listener;
    /**
     * Channel given at construction, 0 from the shorter constructors, and returned by getChannel.
     */
    private final int channel;
    /**
     * Told the devId on each bus event for this device, after the notify listener. May be null.
     */
    private final OnDeviceChangedListener deviceChangedListener;
    /**
     * Built on the first getThingDevice call, then reused until onDestroy destroys it and clears
     * this field.
     */
    private IThingDevice thingDevice;
    /**
     * Makes registerCameraEvent and unregisterCameraEvent take effect only once each, however
     * often they are called in a row.
     */
    private boolean registered;

    /**
     * Uses channel 0 and no device-change listener.
     */
    public MqttIPCCameraDeviceManager(String devId, CameraNotifyEvent listener) {
        this(devId, listener, 0, null);
    }

    /**
     * Keeps the given channel with no device-change listener.
     */
    public MqttIPCCameraDeviceManager(String devId, CameraNotifyEvent listener, int channel) {
        this(devId, listener, channel, null);
    }

    public MqttIPCCameraDeviceManager(String devId, CameraNotifyEvent listener, int channel,
                                      OnDeviceChangedListener deviceChangedListener) {
        this.devId = devId;
        this.listener = listener;
        this.channel = channel;
        this.deviceChangedListener = deviceChangedListener;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    public void registerCameraEvent() {
        if (!registered) {
            registered = true;
            ThingSmartSdk.getEventBus().register(this);
        }
    }

    @Override
    public void unregisterCameraEvent() {
        if (registered) {
            registered = false;
            ThingSmartSdk.getEventBus().unregister(this);
        }
    }

    /**
     * Drops null events and events for other devices; a null devId drops all of them. Every event
     * that passes also notifies deviceChangedListener, even when the notify listener was skipped.
     */
    public void onEventMainThread(CameraNotifyModel model) {
        if (model == null || devId == null || !devId.equals(model.getDevId())) {
            return;
        }
        // A listener on the bus itself already has the event.
        if (listener != null && !ThingSmartSdk.getEventBus().isRegistered(listener)) {
            listener.onEventMainThread(model);
        }
        if (deviceChangedListener != null) {
            deviceChangedListener.onDeviceDpUpdate(devId);
        }
    }

    /**
     * The stored doorbell_pic value is treated as hex text. HexUtil turns it into bytes, and the
     * bytes become a String in the platform default charset. A missing value, or null bytes from
     * HexUtil, gives an empty string instead of null.
     */
    @Override
    public Object getDoorBellPictureValue() {
        Object value = value("doorbell_pic");
        if (value == null) {
            return "";
        }
        byte[] bytes = HexUtil.hexStringToBytes(String.valueOf(value));
        return bytes != null ? new String(bytes) : "";
    }

    /**
     * Looks the bean up again on each call, so name, schema and meta follow the SDK's current
     * copy. Callers below handle a null result.
     */
    private DeviceBean getDeviceBean() {
        return ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId);
    }

    /**
     * Returns false when the store has no PTZ object for devId, so every isSupport check is false
     * in that case.
     */
    private boolean has(String code) {
        IThingIPCPTZ camera = getIPCPTZ();
        return camera != null && camera.querySupportByDPCode(code);
    }

    /**
     * Returns the value exactly as the store holds it, with no conversion. Returns null when devId
     * is null or nothing is stored.
     */
    private Object value(String code) {
        return devId == null ? null : ThingIPCSdk.getCameraStore().getDp(devId, code);
    }

    /**
     * True only for Boolean true, the string "true" or the string "1". A missing dp, an Integer 1
     * or the string "TRUE" all read as false.
     */
    private boolean on(String code) {
        Object value = value(code);
        return Boolean.TRUE.equals(value) || "true".equals(value) || "1".equals(value);
    }

    /**
     * Numbers are cut down through intValue, so a Double 12.7 gives 12. Anything else is parsed
     * from its text, so "42" gives 42. A missing value, "4.5" or Boolean true (text "true") all
     * give -1, so -1 stands for unknown here.
     */
    private int intValue(String code) {
        Object value = value(code);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? -1 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns the text of the stored value, or an empty string when nothing is stored.
     */
    private String stringValue(String code) {
        Object value = value(code);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * No callback is passed, so a failure only shows up in publishDps's error log.
     */
    private void publish(String code, Object value) {
        publishDps(code, value, null);
    }

    /** Reports the current value of a dp to the camera's listeners, or an error where it has none. */
    private void request(String code) {
        // A code with no entry in ACTIONS only logs a warning; neither a value event nor an error
        // event is sent.
        CameraNotifyModel.ACTION action = ACTIONS.get(code);
        if (action == null) {
            L.w(TAG, "no event for dp " + code);
            return;
        }
        // The value comes from the local store, so the event reports the last cached value and
        // does not ask the device.
        Object value = value(code);
        if (value != null) {
            CameraEventSender.sendValueEvent(devId, action, CameraNotifyModel.SUB_ACTION.REQUEST_STATUS, value, 0);
        } else {
            CameraEventSender.sendErrorEvent(devId, action, CameraNotifyModel.SUB_ACTION.REQUEST_STATUS, code, "no value", 0);
        }
    }

    /** The enum range of a dp in the device schema. */
    private List<String> range(String code) {
        // Reads the schema property as a JSON object and returns the strings in its range array.
        // For example, a property of {"range":["0","1"]} gives ["0", "1"].
        DeviceBean bean = getDeviceBean();
        Map<String, SchemaBean> schemas = bean == null ? null : bean.getSchemaMap();
        if (schemas == null) {
            return Collections.emptyList();
        }
        // The first schema whose code matches decides the result. If that schema has no range
        // array, the result is an empty list.
        for (SchemaBean schema : schemas.values()) {
            if (code.equals(schema.code) && schema.property != null) {
                List<String> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(schema.property).optJSONArray("range");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(array.optString(i));
                    }
                } catch (JSONException e) {
                    L.e(TAG, "bad schema of " + code, e);
                }
                return list;
            }
        }
        // Both this path and the no-schema path above return the immutable empty list, while a
        // match returns a new ArrayList. Callers must copy the result before adding to it.
        return Collections.emptyList();
    }

    /**
     * Raw motion_switch value. isMotionMonitorOpen reads the same dp as a boolean.
     */
    @Override
    public Object getMotionMonitorValue() {
        return value("motion_switch");
    }

    /**
     * basic_device_volume has no ACTIONS entry, so a successful publish sends no event.
     * setSpeakerVolume writes the same dp.
     */
    @Override
    public void setVolume(int value) {
        publish("basic_device_volume", value);
    }

    /**
     * Returns -1 when basic_device_volume is missing or not numeric. Same dp as getSpeakerVolume.
     */
    @Override
    public int getVolume() {
        return intValue("basic_device_volume");
    }

    /**
     * Raw basic_nightvision value. getNightStatus returns its text and getNightStatusRange its
     * schema range.
     */
    @Override
    public Object getNightVisionValue() {
        return value("basic_nightvision");
    }

    /**
     * On success the event action is MOTION_MONITOR, which the other motion codes share.
     */
    @Override
    public void enableMotionMonitor(boolean enable) {
        publish("motion_switch", enable);
    }

    @Override
    public boolean isSupportMotionMonitor() {
        return has("motion_switch");
    }

    /**
     * Reflects the last value cached in the store, not a fresh query to the device.
     */
    @Override
    public boolean isMotionMonitorOpen() {
        return on("motion_switch");
    }

    @Override
    public boolean isSupportSoundDetect() {
        return has("decibel_switch");
    }

    @Override
    public boolean isSoundDetectOpen() {
        return on("decibel_switch");
    }

    /**
     * Raw decibel_sensitivity value. getSoundSensitivity returns it as text and
     * getSoundSensitivityRange returns the values the schema allows.
     */
    @Override
    public Object getSoundSensitivityValue() {
        return value("decibel_sensitivity");
    }

    /**
     * A successful publish sends a SOUND_SWITCH event.
     */
    @Override
    public void enableSoundDetect(boolean enable) {
        publish("decibel_switch", enable);
    }

    /**
     * Returns an empty string when the SDK has no DeviceBean for devId; otherwise returns whatever
     * name the bean holds.
     */
    @Override
    public String getDeviceName() {
        DeviceBean bean = getDeviceBean();
        return bean == null ? "" : bean.getName();
    }

    @Override
    public Object getRecordModeValue() {
        return value("record_mode");
    }

    @Override
    public Object getPirValue() {
        return value("pir_switch");
    }

    /**
     * The schema range of pir_switch, the same dp that setPirMode publishes.
     */
    @Override
    public List<String> getPirRange() {
        return range("pir_switch");
    }

    @Override
    public Object getChimeValue() {
        return value("chime_settings");
    }

    /**
     * A successful publish sends a DOOR_BELL_RING_VOLUME event carrying the published value.
     */
    @Override
    public void setRingVolume(int value) {
        publish("chime_ring_volume", value);
    }

    @Override
    public boolean isSupportFlip() {
        return has("basic_flip");
    }

    @Override
    public Object getDoorBellRingValue() {
        return value("doorbell_ring_exist");
    }

    @Override
    public Object getDoorBellRingSoundsValue() {
        return value("chime_ring_tune");
    }

    @Override
    public Object getVideoLayoutValue() {
        return value("ipc_video_layout");
    }

    @Override
    public boolean isFlipOpen() {
        return on("basic_flip");
    }

    /**
     * Writes basic_flip, which maps to FRAME_DIRECTION. ipc_flip, mapped to FRAME_FLIP, is a
     * separate dp that is not written here.
     */
    @Override
    public void enableFlip(boolean enable) {
        publish("basic_flip", enable);
    }

    /**
     * Raw sd_status value. getSdCardStatusText and getSdCardStatusCode read the same dp as text
     * and as an int.
     */
    @Override
    public Object getSdCardStatus() {
        return value("sd_status");
    }

    @Override
    public boolean isSupportWatermark() {
        return has("basic_osd");
    }

    /**
     * Raw sd_storge value, the same dp that requestSdCardCapacity reports.
     */
    @Override
    public Object getSdCardCapacity() {
        return value("sd_storge");
    }

    @Override
    public boolean isWatermarkOpen() {
        return on("basic_osd");
    }

    @Override
    public boolean isSupportSdCardFormat() {
        return has("sd_format");
    }

    /**
     * Publishes true with no callback, so a failure is only logged. Success sends an SDCARD event.
     */
    @Override
    public void formatSdCard() {
        publish("sd_format", true);
    }

    @Override
    public boolean isSupportSdCardStatus() {
        return has("sd_status");
    }

    /**
     * Created once and cached; returns null when devId is null. After onDestroy, the next call
     * builds a new device instance.
     */
    @Override
    public IThingDevice getThingDevice() {
        if (thingDevice == null && devId != null) {
            thingDevice = ThingHomeSdk.newDeviceInstance(devId);
        }
        return thingDevice;
    }

    @Override
    public Object getSdCardFormatState() {
        return value("sd_format_state");
    }

    @Override
    public Object getBatteryValue() {
        return value("wireless_electricity");
    }

    @Override
    public List<String> getNightStatusRange() {
        return range("basic_nightvision");
    }

    @Override
    public List<String> getRecordModeRange() {
        return range("record_mode");
    }

    @Override
    public Object getPowerModeValue() {
        return value("wireless_powermode");
    }

    @Override
    public boolean isSupportBattery() {
        return has("wireless_electricity");
    }

    @Override
    public boolean isSupportPowerMode() {
        return has("wireless_powermode");
    }

    @Override
    public boolean isSupportLowPowerAlarm() {
        return has("wireless_lowpower");
    }

    /**
     * Sends the cached sd_format_state as an SDCARD REQUEST_STATUS event, or an error event when
     * nothing is cached.
     */
    @Override
    public void requestSdCardFormatState() {
        request("sd_format_state");
    }

    @Override
    public boolean isSupportNightStatus() {
        return has("basic_nightvision");
    }

    @Override
    public Object getLowPowerAlarmValue() {
        return value("wireless_lowpower");
    }

    @Override
    public List<String> getMotionSensitivityRange() {
        return range("motion_sensitivity");
    }

    /**
     * This is the threshold isLowBattery compares the battery level against. Success sends
     * ELECTRIC_LOW_POWER_TIP.
     */
    @Override
    public void setLowPowerAlarmThreshold(int value) {
        publish("wireless_lowpower", value);
    }

    /**
     * Reports the cached sd_storge value under action SDCARD.
     */
    @Override
    public void requestSdCardCapacity() {
        request("sd_storge");
    }

    /**
     * Returns the verSw entry of the device meta map as text, or an empty string when the bean,
     * its meta or that entry is missing.
     */
    @Override
    public String getFirmwareVersion() {
        DeviceBean bean = getDeviceBean();
        Object version = bean == null || bean.getMeta() == null ? null : bean.getMeta().get("verSw");
        return version == null ? "" : String.valueOf(version);
    }

    /**
     * Publishes true to device_restart with no callback. Success sends DEVICE_RESTART.
     */
    @Override
    public void restartDevice() {
        publish("device_restart", true);
    }

    @Override
    public boolean isSupportRestart() {
        return has("device_restart");
    }

    /**
     * Same result as getValueByDPCode: the stored value if it is an instance of clazz, otherwise
     * null.
     */
    @Nullable
    @Override
    public <T> T queryValueByDPCode(String dpCode, Class<T> clazz) {
        return getValueByDPCode(dpCode, clazz);
    }

    @Override
    public Object getIndicatorLightValue() {
        return value("basic_indicator");
    }

    /**
     * Writes basic_indicator, the same dp as enableStatusLight.
     */
    @Override
    public void enableIndicatorLight(boolean enable) {
        publish("basic_indicator", enable);
    }

    @Override
    public Object getWdrValue() {
        return value("basic_wdr");
    }

    @Override
    public boolean isSupportIndicatorLight() {
        return has("basic_indicator");
    }

    @Override
    public boolean isIndicatorLightOpen() {
        return on("basic_indicator");
    }

    @Override
    public Object getAntiFlickerValue() {
        return value("basic_anti_flicker");
    }

    /**
     * Publishes the value as given. getAntiFlickerRange lists the values the schema allows.
     */
    @Override
    public void setAntiFlicker(String value) {
        publish("basic_anti_flicker", value);
    }

    @Override
    public boolean isSupportWdr() {
        return has("basic_wdr");
    }

    @Override
    public void requestSdCardStatus() {
        request("sd_status");
    }

    @Override
    public boolean isWdrOpen() {
        return on("basic_wdr");
    }

    /**
     * Fetched from the store on every call. has and publishDps both depend on it, so when it is
     * null every support check is false and every publish fails.
     */
    @Override
    public IThingIPCPTZ getIPCPTZ() {
        return ThingIPCSdk.getCameraStore().getPTZ(devId);
    }

    /**
     * Publishes the mode's dp value. A null mode throws before anything is sent.
     */
    @Override
    public void setVideoLayoutMode(VideoLayoutMode modeVideoLayout) {
        publish("ipc_video_layout", modeVideoLayout.getDpValue());
    }

    @Override
    public Object getOsdValue() {
        return value("basic_osd");
    }

    @Override
    public boolean isSupportAntiFlicker() {
        return has("basic_anti_flicker");
    }

    /**
     * motion_tracking has no ACTIONS entry, so it can be read and published but never requested,
     * and publishes send no event.
     */
    @Override
    public Object getMotionTrackingValue() {
        return value("motion_tracking");
    }

    @Override
    public boolean isSupportOsd() {
        return has("basic_osd");
    }

    /**
     * Reads cruise_switch, the same dp as getCruiseValue and isPatrolOpen.
     */
    @Override
    public Object getPatrolValue() {
        return value("cruise_switch");
    }

    /**
     * Writes cruise_mode, whose allowed values getPatrolModeRange returns. No event follows a
     * successful publish.
     */
    @Override
    public void setPatrolMode(int value) {
        publish("cruise_mode", value);
    }

    @Override
    public boolean isOsdOpen() {
        return on("basic_osd");
    }

    @Override
    public List<String> getAntiFlickerRange() {
        return range("basic_anti_flicker");
    }

    /**
     * Int form of wireless_electricity, so a Double 87.0 gives 87 and a missing value gives -1.
     */
    @Override
    public int getBatteryPercent() {
        return intValue("wireless_electricity");
    }

    /**
     * Raw ipc_preset_set value. getPresetCount reads the same dp as an int.
     */
    @Override
    public Object getPresetValue() {
        return value("ipc_preset_set");
    }

    /**
     * Success sends STATION_SIREN_INTERVAL with the published value.
     */
    @Override
    public void setAlarmInterval(int value) {
        publish("ipc_alarm_interval", value);
    }

    @Override
    public void setDoorBellRingMode(DoorBellRingMode modeDoorBellRing) {
        publish("doorbell_ring_exist", modeDoorBellRing.getDpValue());
    }

    @Override
    public boolean isSupportMotionTracking() {
        return has("motion_tracking");
    }

    @Override
    public Object getAlarmIntervalValue() {
        return value("ipc_alarm_interval");
    }

    /**
     * Same dp and same result as getVolume.
     */
    @Override
    public int getSpeakerVolume() {
        return intValue("basic_device_volume");
    }

    /**
     * Without a PTZ object, the callback gets error code "-1" right away and nothing is sent.
     * Otherwise the outcome arrives later through the SDK callback.
     */
    @Override
    public void publishDps(String dpCode, Object value, IPublishDpsCallback callback) {
        IThingIPCPTZ camera = getIPCPTZ();
        if (camera == null) {
            if (callback != null) callback.onError("-1", "camera not found: " + devId);
            return;
        }
        camera.publishDps(dpCode, value, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // The failure is logged and no event is sent before the caller is told.
                L.e(TAG, "publish " + dpCode + " failed: " + error);
                if (callback != null) callback.onError(code, error);
            }

            @Override
            public void onSuccess() {
                // The event carries the value that was published, not one read back from the
                // device, and it is sent before the caller's callback runs.
                CameraNotifyModel.ACTION action = ACTIONS.get(dpCode);
                if (action != null) {
                    CameraEventSender.sendValueEvent(devId, action, CameraNotifyModel.SUB_ACTION.SET_STATUS, value, 0);
                }
                if (callback != null) callback.onSuccess();
            }
        });
    }

    /**
     * Reports the cached wireless_electricity value under action ELECTRIC.
     */
    @Override
    public void requestBatteryValue() {
        request("wireless_electricity");
    }

    @Override
    public Object getHumanoidFocusValue() {
        return value("humanoid_focus");
    }

    @Override
    public boolean isMotionTrackingOpen() {
        return on("motion_tracking");
    }

    @Override
    public boolean isSupportPatrol() {
        return has("cruise_switch");
    }

    @Override
    public void setDoorBellRingSoundsMode(DoorBellRingSoundsMode modeDoorBellRingSounds) {
        publish("chime_ring_tune", modeDoorBellRingSounds.getDpValue());
    }

    @Override
    public void enableMotionTracking(boolean enable) {
        publish("motion_tracking", enable);
    }

    /**
     * Returns -1 when ipc_mic_volume is missing or not numeric.
     */
    @Override
    public int getMicVolume() {
        return intValue("ipc_mic_volume");
    }

    @Override
    public int getBrightness() {
        return intValue("basic_brightness");
    }

    @Override
    public boolean isPatrolOpen() {
        return on("cruise_switch");
    }

    /**
     * Writes cruise_switch, the same dp as the cruise methods. It is not in ACTIONS, so no event
     * follows.
     */
    @Override
    public void enablePatrol(boolean enable) {
        publish("cruise_switch", enable);
    }

    @Override
    public void enableHumanoidFocus(boolean enable) {
        publish("humanoid_focus", enable);
    }

    /**
     * Int form of ipc_alarm_interval. getAlarmIntervalValue returns the raw value.
     */
    @Override
    public int getAlarmInterval() {
        return intValue("ipc_alarm_interval");
    }

    @Override
    public List<String> getAlarmIntervalRange() {
        return range("ipc_alarm_interval");
    }

    @Override
    public Object getFaceDetectValue() {
        return value("ai_fr_switch");
    }

    @Override
    public boolean isSupportPreset() {
        return has("ipc_preset_set");
    }

    @Override
    public void setRecordMode(RecordMode recordMode) {
        publish("record_mode", recordMode.getDpValue());
    }

    /**
     * Same dp as setVolume.
     */
    @Override
    public void setSpeakerVolume(int value) {
        publish("basic_device_volume", value);
    }

    @Override
    public Object getCryDetectValue() {
        return value("cry_detection_switch");
    }

    @Override
    public boolean isSupportHumanoidFocus() {
        return has("humanoid_focus");
    }

    /**
     * Text of ipc_resolution, or an empty string when it is missing.
     */
    @Override
    public String getStreamResolution() {
        return stringValue("ipc_resolution");
    }

    @Override
    public void enableFaceDetect(boolean enable) {
        publish("ai_fr_switch", enable);
    }

    /**
     * Publishes the area text as given to motion_area. enableMotionArea switches a different dp,
     * motion_area_switch.
     */
    @Override
    public void setMotionArea(String value) {
        publish("motion_area", value);
    }

    @Override
    public boolean isHumanoidFocusOpen() {
        return on("humanoid_focus");
    }

    @Override
    public boolean isSupportFaceDetect() {
        return has("ai_fr_switch");
    }

    /**
     * Returns -1 when wireless_awake is missing or not numeric.
     */
    @Override
    public int getWirelessWakeValue() {
        return intValue("wireless_awake");
    }

    @Override
    public boolean isFaceDetectOpen() {
        return on("ai_fr_switch");
    }

    @Override
    public List<String> getPatrolModeRange() {
        return range("cruise_mode");
    }

    @Override
    public void requestLowPowerAlarmValue() {
        request("wireless_lowpower");
    }

    /**
     * Walks the ACTIONS keys in insertion order and keeps those the PTZ object supports, so codes
     * outside ACTIONS never appear. Each element is a String, and with no PTZ object the list is
     * empty.
     */
    @Override
    public ArrayList<Object> getSupportedFunctionList() {
        ArrayList<Object> list = new ArrayList<>();
        for (String code : ACTIONS.keySet()) {
            if (has(code)) list.add(code);
        }
        return list;
    }

    @Override
    public boolean isSupportCryDetect() {
        return has("cry_detection_switch");
    }

    @Override
    public Object getMotionAreaValue() {
        return value("motion_area");
    }

    /**
     * Answers right away from the store. A type mismatch fails: asking for Integer.class when the
     * store holds a Long calls onQueryDpsFail with "value is Long". A missing value fails with "no
     * value".
     */
    @Override
    public <T> void queryDpsValue(String dpCode, IQueryDpsCallback<T> callback, Class<T> clazz) {
        Object value = value(dpCode);
        if (clazz.isInstance(value)) {
            callback.onQueryDpsSuccess(dpCode, clazz.cast(value));
        } else {
            callback.onQueryDpsFail(dpCode, "-1", value == null ? "no value" : "value is " + value.getClass().getSimpleName());
        }
    }

    @Override
    public void setPresetPoint(String value) {
        publish("ipc_preset_set", value);
    }

    @Override
    public void setPirMode(PIRMode pirMode) {
        publish("pir_switch", pirMode.getDpValue());
    }

    @Override
    public boolean isCryDetectOpen() {
        return on("cry_detection_switch");
    }

    /**
     * Support is judged on motion_area, while isMotionAreaOpen reads motion_area_switch.
     */
    @Override
    public boolean isSupportMotionArea() {
        return has("motion_area");
    }

    @Override
    public boolean isMotionAreaOpen() {
        return on("motion_area_switch");
    }

    @Override
    public boolean isSupportPetDetect() {
        return has("pet_detection");
    }

    @Override
    public void enableCryDetect(boolean enable) {
        publish("cry_detection_switch", enable);
    }

    @Override
    public void setOsdText(String value) {
        publish("ipc_osd_text", value);
    }

    @Override
    public boolean isPetDetectOpen() {
        return on("pet_detection");
    }

    /**
     * Returns -1 when battery_charge_state is missing or not numeric.
     */
    @Override
    public int getBatteryChargeState() {
        return intValue("battery_charge_state");
    }

    @Override
    public boolean isSupportVehicleDetect() {
        return has("vehicle_detection");
    }

    @Override
    public Object getPetDetectValue() {
        return value("pet_detection");
    }

    @Override
    public void setMotionMonitorSensitivity(MotionMonitorSensitivityMode modeMotionSensitivity) {
        publish("motion_sensitivity", modeMotionSensitivity.getDpValue());
    }

    @Override
    public Object getVehicleDetectValue() {
        return value("vehicle_detection");
    }

    @Override
    public List<String> getDoorBellRingRange() {
        return range("doorbell_ring_exist");
    }

    /**
     * Reports the cached wireless_powermode value under action ELECTRIC_MODE.
     */
    @Override
    public void requestPowerModeValue() {
        request("wireless_powermode");
    }

    @Override
    public boolean isVehicleDetectOpen() {
        return on("vehicle_detection");
    }

    @Override
    public void enableMotionArea(boolean enable) {
        publish("motion_area_switch", enable);
    }

    /**
     * Text of ipc_time_zone, or an empty string when it is missing.
     */
    @Override
    public String getTimeZone() {
        return stringValue("ipc_time_zone");
    }

    @Override
    public boolean isSupportPackageDetect() {
        return has("package_detection");
    }

    @Override
    public List<String> getDoorBellRingSoundsRange() {
        return range("chime_ring_tune");
    }

    @Override
    public boolean isPackageDetectOpen() {
        return on("package_detection");
    }

    @Override
    public void enablePetDetect(boolean enable) {
        publish("pet_detection", enable);
    }

    @Override
    public Object getPackageDetectValue() {
        return value("package_detection");
    }

    @Override
    public Object getFloodlightValue() {
        return value("floodlight_switch");
    }

    @Override
    public boolean isSupportFloodlight() {
        return has("floodlight_switch");
    }

    @Override
    public boolean isFloodlightOpen() {
        return on("floodlight_switch");
    }

    /**
     * Writes nightvision_mode, which getIrLightMode reads back. basic_nightvision, set by
     * setNightStatus, is a different dp.
     */
    @Override
    public void setNightVisionMode(String value) {
        publish("nightvision_mode", value);
    }

    /**
     * Int form of floodlight_lightness. setFloodlightBrightness publishes it without an event.
     */
    @Override
    public int getFloodlightBrightness() {
        return intValue("floodlight_lightness");
    }

    @Override
    public boolean isSupportSiren() {
        return has("siren_switch");
    }

    @Override
    public boolean isSirenOpen() {
        return on("siren_switch");
    }

    /**
     * Support and on-state use ipc_doorbell_disturb, while setDoNotDisturbPeriod writes
     * ipc_doorbell_disturb_time.
     */
    @Override
    public boolean isSupportDoNotDisturb() {
        return has("ipc_doorbell_disturb");
    }

    @Override
    public void setDoNotDisturbPeriod(String value) {
        publish("ipc_doorbell_disturb_time", value);
    }

    @Override
    public boolean isDoNotDisturbOpen() {
        return on("ipc_doorbell_disturb");
    }

    @Override
    public boolean isSupportMessagePush() {
        return has("ipc_message_push");
    }

    @Override
    public boolean isMessagePushOpen() {
        return on("ipc_message_push");
    }

    @Override
    public Object getDoNotDisturbValue() {
        return value("ipc_doorbell_disturb");
    }

    /**
     * Reports the cached floodlight_switch value under action BULB.
     */
    @Override
    public void requestFloodlightValue() {
        request("floodlight_switch");
    }

    /**
     * Local recording is read from the record_loop dp, which maps to SDCARD_RECORD_LOOP_SWITCH.
     */
    @Override
    public boolean isSupportLocalRecord() {
        return has("record_loop");
    }

    @Override
    public Object getLocalRecordValue() {
        return value("record_loop");
    }

    @Override
    public Object getRecordSwitchValue() {
        return value("record_switch");
    }

    @Override
    public String getSdCardStatusText() {
        return stringValue("sd_status");
    }

    @Override
    public void enableVehicleDetect(boolean enable) {
        publish("vehicle_detection", enable);
    }

    @Override
    public int getSdCardStatusCode() {
        return intValue("sd_status");
    }

    @Override
    public boolean isSupportRecordSwitch() {
        return has("record_switch");
    }

    @Override
    public boolean isRecordSwitchOpen() {
        return on("record_switch");
    }

    @Override
    public String getNightStatus() {
        return stringValue("basic_nightvision");
    }

    @Override
    public List<String> getVideoLayoutRange() {
        return range("ipc_video_layout");
    }

    @Override
    public void requestIndicatorLightValue() {
        request("basic_indicator");
    }

    /**
     * Reports basic_osd under action WATERMARK. The same dp backs the Osd methods.
     */
    @Override
    public void requestWatermarkValue() {
        request("basic_osd");
    }

    @Override
    public boolean isSupportIrLight() {
        return has("ir_light_switch");
    }

    /**
     * Int form of ir_light_switch. isIrLightOpen reads the same dp as a boolean, so a stored
     * Integer 1 gives 1 here but false there.
     */
    @Override
    public int getIrLightValue() {
        return intValue("ir_light_switch");
    }

    @Override
    public Object getWatermarkValue() {
        return value("basic_osd");
    }

    /**
     * Accepts any dp code. Same check as querySupportByDPCode.
     */
    @Override
    public boolean isSupportDpCode(String dpCode) {
        return has(dpCode);
    }

    @Override
    public int getPirSensitivity() {
        return intValue("ipc_pir_sensitivity");
    }

    @Override
    public boolean isIrLightOpen() {
        return on("ir_light_switch");
    }

    @Override
    public boolean isSupportPir() {
        return has("pir_switch");
    }

    @Override
    public boolean isPirOpen() {
        return on("pir_switch");
    }

    @Override
    public boolean isSupportChime() {
        return has("chime_settings");
    }

    @Override
    public void enablePackageDetect(boolean enable) {
        publish("package_detection", enable);
    }

    @Override
    public void enableHumanFilterSwitch(boolean enable) {
        publish("humanoid_filter", enable);
    }

    /**
     * Int form of chime_time, or -1 when it is missing.
     */
    @Override
    public int getChimeDuration() {
        return intValue("chime_time");
    }

    @Override
    public boolean isSupportDoorBellRing() {
        return has("doorbell_ring_exist");
    }

    @Override
    public boolean isSupportDoorBellRingSounds() {
        return has("chime_ring_tune");
    }

    @Override
    public boolean isSupportVideoLayout() {
        return has("ipc_video_layout");
    }

    @Override
    public Object getFlipValue() {
        return value("basic_flip");
    }

    @Override
    public void setPowerMode(String value) {
        publish("wireless_powermode", value);
    }

    @Override
    public String getSoundSensitivity() {
        return stringValue("decibel_sensitivity");
    }

    @Override
    public boolean isSupportRecordMode() {
        return has("record_mode");
    }

    @Override
    public boolean isSupportMotionSensitivity() {
        return has("motion_sensitivity");
    }

    @Override
    public boolean isSupportSoundSensitivity() {
        return has("decibel_sensitivity");
    }

    @Override
    public Object getIrLightMode() {
        return value("nightvision_mode");
    }

    @Override
    public void setChimeMode(ChimeMode chimeMode) {
        publish("chime_settings", chimeMode.getDpValue());
    }

    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public Object getElectricValue() {
        return value("wireless_electricity");
    }

    /**
     * Reports the cached motion_switch value under action MOTION_MONITOR.
     */
    @Override
    public void requestMotionMonitorValue() {
        request("motion_switch");
    }

    @Override
    public String getMotionSensitivity() {
        return stringValue("motion_sensitivity");
    }

    @Override
    public boolean isSupportWirelessWake() {
        return has("wireless_awake");
    }

    @Override
    public Object getWirelessWakeState() {
        return value("wireless_awake");
    }

    /**
     * Raw wireless_batterylock value, mapped to ELECTRIC_LOCK. isLockOpen reads it as a boolean.
     */
    @Override
    public Object getLockValue() {
        return value("wireless_batterylock");
    }

    @Override
    public void enableFloodlight(boolean enable) {
        publish("floodlight_switch", enable);
    }

    @Override
    public boolean isSupportLock() {
        return has("wireless_batterylock");
    }

    @Override
    public boolean isLockOpen() {
        return on("wireless_batterylock");
    }

    /**
     * Raw ipc_db_bind_lock value, the dp isSupportUnlock checks.
     */
    @Override
    public Object getUnlockValue() {
        return value("ipc_db_bind_lock");
    }

    @Override
    public String getPirMode() {
        return stringValue("pir_switch");
    }

    @Override
    public boolean isSupportUnlock() {
        return has("ipc_db_bind_lock");
    }

    @Override
    public boolean isHumanFilterOpen() {
        return on("humanoid_filter");
    }

    @Override
    public boolean isOpenAlertSiren() {
        return on("siren_switch");
    }

    @Override
    public boolean isSupportAlertSiren() {
        return has("siren_switch");
    }

    @Override
    public boolean isSupportRemoteUnlockBluetooth() {
        return has("bluetooth_unlock");
    }

    /**
     * remote_no_dp_key is only checked for support here; no method reads or writes its value.
     */
    @Override
    public boolean isSupportRemoteUnlockMonitor() {
        return has("remote_no_dp_key");
    }

    @Override
    public boolean isSupportRemoteUnlockRequest() {
        return has("unlock_request");
    }

    @Override
    public boolean isSupportRemoteUnlockResult() {
        return has("remote_result");
    }

    @Override
    public boolean isSupportSleep() {
        return has("basic_private");
    }

    /**
     * Int form of sensor_temperature, so a Double 21.6 gives 21 and a missing value gives -1.
     */
    @Override
    public int getTemperature() {
        return intValue("sensor_temperature");
    }

    @Override
    public boolean isSupportTemperature() {
        return has("sensor_temperature");
    }

    @Override
    public List<String> getSoundSensitivityRange() {
        return range("decibel_sensitivity");
    }

    @Override
    public boolean isSupportHumidity() {
        return has("sensor_humidity");
    }

    @Override
    public boolean isSupportElectric() {
        return has("wireless_electricity");
    }

    @Override
    public void setFloodlightBrightness(int value) {
        publish("floodlight_lightness", value);
    }

    @Override
    public String getRecordMode() {
        return stringValue("record_mode");
    }

    @Override
    public String getChimeMode() {
        return stringValue("chime_settings");
    }

    @Override
    public void setBrightness(int value) {
        publish("basic_brightness", value);
    }

    @Override
    public int getHumidity() {
        return intValue("sensor_humidity");
    }

    /**
     * Reads ipc_preset_set as an int, or -1 when its value is not numeric.
     */
    @Override
    public int getPresetCount() {
        return intValue("ipc_preset_set");
    }

    @Override
    public void setMicVolume(int value) {
        publish("ipc_mic_volume", value);
    }

    /**
     * Same check as isSupportSpeakerVolume.
     */
    @Override
    public boolean isSupportVolume() {
        return has("basic_device_volume");
    }

    @Override
    public boolean isSupportSpeakerVolume() {
        return has("basic_device_volume");
    }

    @Override
    public boolean isSupportMicVolume() {
        return has("ipc_mic_volume");
    }

    @Override
    public List<String> getChimeRange() {
        return range("chime_settings");
    }

    @Override
    public Object getTemperatureValue() {
        return value("sensor_temperature");
    }

    @Override
    public void setPirSensitivity(int value) {
        publish("ipc_pir_sensitivity", value);
    }

    @Override
    public boolean isSupportBrightness() {
        return has("basic_brightness");
    }

    @Override
    public Object getHumidityValue() {
        return value("sensor_humidity");
    }

    @Override
    public boolean isSupportWifiSignal() {
        return has("wifi_signal");
    }

    @Override
    public Object getWifiSignalValue() {
        return value("wifi_signal");
    }

    @Override
    public boolean isSupportStreamResolution() {
        return has("ipc_resolution");
    }

    /**
     * Returns -1 when wifi_signal is missing or not numeric.
     */
    @Override
    public int getWifiSignal() {
        return intValue("wifi_signal");
    }

    @Override
    public boolean isSupportTimeZone() {
        return has("ipc_time_zone");
    }

    /**
     * Reports the cached sensor_temperature value under action TEMPERATURE_SIGNAL.
     */
    @Override
    public void requestTemperatureValue() {
        request("sensor_temperature");
    }

    @Override
    public boolean isSupportAlarmInterval() {
        return has("ipc_alarm_interval");
    }

    @Override
    public Object getStreamResolutionValue() {
        return value("ipc_resolution");
    }

    @Override
    public String getDoorBellRingMode() {
        return stringValue("doorbell_ring_exist");
    }

    @Override
    public Object getSirenValue() {
        return value("siren_switch");
    }

    @Override
    public String getDoorBellRingSoundsMode() {
        return stringValue("chime_ring_tune");
    }

    @Override
    public boolean isSupportAutoSiren() {
        return has("ipc_auto_siren");
    }

    @Override
    public int getSirenDuration() {
        return intValue("ipc_siren_duration");
    }

    /**
     * Same publish as requestAlertSiren. Success sends ALERT_SIREN.
     */
    @Override
    public void enableSiren(boolean enable) {
        publish("siren_switch", enable);
    }

    /**
     * Leaves the bus first so no events arrive during teardown, then destroys and clears the
     * cached device. A second call finds nothing left to release.
     */
    @Override
    public void onDestroy() {
        unregisterCameraEvent();
        if (thingDevice != null) {
            thingDevice.onDestroy();
            thingDevice = null;
        }
    }

    @Override
    public int getSirenVolume() {
        return intValue("ipc_siren_volume");
    }

    @Override
    public Object getAutoSirenValue() {
        return value("ipc_auto_siren");
    }

    @Override
    public boolean isAutoSirenOpen() {
        return on("ipc_auto_siren");
    }

    @Override
    public void setSirenDuration(int value) {
        publish("ipc_siren_duration", value);
    }

    @Override
    public boolean isSupportSirenVolume() {
        return has("ipc_siren_volume");
    }

    @Override
    public void setSoundSensitivity(SoundSensitivityMode modeSoundSensitivity) {
        publish("decibel_sensitivity", modeSoundSensitivity.getDpValue());
    }

    @Override
    public Object getMessagePushValue() {
        return value("ipc_message_push");
    }

    /**
     * The threshold is wireless_lowpower, or 10 when that is 0 or less (including -1 when
     * missing). For example, lowpower 20 and electricity 15 gives true, while a missing lowpower
     * and electricity 12 gives false. A supported but missing electricity reads as -1, which gives
     * true.
     */
    @Override
    public boolean isLowBattery() {
        int threshold = intValue("wireless_lowpower");
        return has("wireless_electricity") && intValue("wireless_electricity") <= (threshold > 0 ? threshold : 10);
    }

    @Override
    public Object getCruiseValue() {
        return value("cruise_switch");
    }

    @Override
    public boolean isSupportCruise() {
        return has("cruise_switch");
    }

    @Override
    public boolean isCruiseOpen() {
        return on("cruise_switch");
    }

    @Override
    public void setNightStatus(NightStatusMode modeNightStatus) {
        publish("basic_nightvision", modeNightStatus.getDpValue());
    }

    @Override
    public boolean querySupportByDPCode(String dpCode) {
        return has(dpCode);
    }

    @Override
    public boolean isSupportZoom() {
        return has("zoom_control");
    }

    @Override
    public int getZoomValue() {
        return intValue("zoom_control");
    }

    @Override
    public boolean isSupportFocus() {
        return has("zoom_focus");
    }

    @Override
    public boolean isSupportPtz() {
        return has("ptz_control");
    }

    @Override
    public Object getPtzValue() {
        return value("ptz_control");
    }

    /**
     * Publishes open to siren_switch, exactly like enableSiren, and reports no cached value.
     */
    @Override
    public void requestAlertSiren(boolean open) {
        publish("siren_switch", open);
    }

    /**
     * wifi_signal has no ACTIONS entry, so this only logs a warning and sends no event.
     */
    @Override
    public void requestWifiSignal() {
        request("wifi_signal");
    }

    /**
     * wireless_awake has no ACTIONS entry, so this only logs a warning and sends no event.
     */
    @Override
    public void requestWirelessWakeValue() {
        request("wireless_awake");
    }

    @Override
    public boolean isSupportSmartMotion() {
        return has("ipc_smart_motion");
    }

    @Override
    public boolean isSmartMotionOpen() {
        return on("ipc_smart_motion");
    }

    @Override
    public int getRingVolume() {
        return intValue("chime_ring_volume");
    }

    @Override
    public Object getSmartMotionValue() {
        return value("ipc_smart_motion");
    }

    @Override
    public void setLanguage(String value) {
        publish("ipc_language", value);
    }

    @Override
    public boolean isSupportLanguage() {
        return has("ipc_language");
    }

    @Override
    public Object getLanguageValue() {
        return value("ipc_language");
    }

    @Override
    public Object getOsdTextValue() {
        return value("ipc_osd_text");
    }

    @Override
    public Object getTimeZoneValue() {
        return value("ipc_time_zone");
    }

    @Override
    public int getRecordDuration() {
        return intValue("record_duration");
    }

    @Override
    public void enableAutoSiren(boolean enable) {
        publish("ipc_auto_siren", enable);
    }

    @Override
    public boolean isSupportRecordDuration() {
        return has("record_duration");
    }

    /**
     * The status light and indicator light methods share basic_indicator.
     */
    @Override
    public boolean isSupportStatusLight() {
        return has("basic_indicator");
    }

    @Override
    public boolean isStatusLightOpen() {
        return on("basic_indicator");
    }

    @Override
    public Object getStatusLightValue() {
        return value("basic_indicator");
    }

    @Override
    public boolean isSupportNightVision() {
        return has("basic_nightvision");
    }

    @Override
    public void enableStatusLight(boolean enable) {
        publish("basic_indicator", enable);
    }

    /**
     * True only when the text of basic_nightvision equals NightStatusMode.OPEN's dp value. A
     * missing dp is compared as an empty string.
     */
    @Override
    public boolean isNightVisionOpen() {
        return NightStatusMode.OPEN.getDpValue().equals(stringValue("basic_nightvision"));
    }

    @Override
    public boolean isSupportMicrophone() {
        return has("ipc_mic_switch");
    }

    @Override
    public boolean isMicrophoneOpen() {
        return on("ipc_mic_switch");
    }

    @Override
    public boolean isSupportSpeaker() {
        return has("ipc_speaker_switch");
    }

    @Override
    public boolean isSpeakerOpen() {
        return on("ipc_speaker_switch");
    }

    /**
     * Linkage is the ipc_alarm_ind dp, mapped to MOTION_MONITOR_LINKED.
     */
    @Override
    public boolean isSupportLinkage() {
        return has("ipc_alarm_ind");
    }

    @Override
    public boolean isLinkageOpen() {
        return on("ipc_alarm_ind");
    }

    @Override
    public boolean isSupportAlarmMessage() {
        return has("alarm_message");
    }

    @Override
    public boolean isAlarmMessageOpen() {
        return on("alarm_message");
    }

    /**
     * Delegates to queryDpsValue, which answers at once from the store, so the timeout argument is
     * not read.
     */
    @Override
    public <T> void queryDpsValueWithTimeout(String dpCode, long timeout, IQueryDpsCallback<T> callback, Class<T> clazz) {
        queryDpsValue(dpCode, callback, clazz);
    }

    @Override
    public void enableMessagePush(boolean enable) {
        publish("ipc_message_push", enable);
    }

    /**
     * ptz_control has no ACTIONS entry, so this only logs a warning.
     */
    @Override
    public void requestPtzValue() {
        request("ptz_control");
    }

    @Override
    public boolean isSupportMute() {
        return has("ipc_mute_record");
    }

    @Override
    public boolean isMuteOpen() {
        return on("ipc_mute_record");
    }

    @Override
    public int getRecordQuality() {
        return intValue("record_quality");
    }

    @Override
    public void enableMute(boolean enable) {
        publish("ipc_mute_record", enable);
    }

    @Override
    public int getVideoQuality() {
        return intValue("ipc_video_quality");
    }

    @Override
    public boolean isSupportVideoQuality() {
        return has("ipc_video_quality");
    }

    @Override
    public List<String> getVideoQualityRange() {
        return range("ipc_video_quality");
    }

    @Override
    public Object getVideoQualityValue() {
        return value("ipc_video_quality");
    }

    @Override
    public boolean isSupportRecordQuality() {
        return has("record_quality");
    }

    @Override
    public void setVideoQuality(int value) {
        publish("ipc_video_quality", value);
    }

    /**
     * ipc_video_quality has no ACTIONS entry, so this only logs a warning. setVideoQuality
     * likewise publishes without an event.
     */
    @Override
    public void requestVideoQualityValue() {
        request("ipc_video_quality");
    }

    @Override
    public void setRecordQuality(int value) {
        publish("record_quality", value);
    }

    @Override
    public void setRecordDuration(int value) {
        publish("record_duration", value);
    }

    @Override
    public List<String> getRecordQualityRange() {
        return range("record_quality");
    }

    /**
     * Returns the stored value only when it is an instance of clazz, otherwise null. A Long asked
     * for as Integer.class gives null, and so does a missing dp.
     */
    @Nullable
    @Override
    public <T> T getValueByDPCode(String dpCode, Class<T> clazz) {
        Object value = value(dpCode);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    /**
     * Success sends MOTION_MONITOR_LINKED with the published boolean.
     */
    @Override
    public void enableLinkage(boolean enable) {
        publish("ipc_alarm_ind", enable);
    }
}
