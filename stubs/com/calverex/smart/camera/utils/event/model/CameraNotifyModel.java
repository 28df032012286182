// Stand-in for the maker's camera event library: an event about one camera's dp or state, posted
// to the camera screens.
package com.calverex.smart.camera.utils.event.model;

public class CameraNotifyModel {
    private final String devId;
    private final ACTION action;
    private final SUB_ACTION subAction;
    private final Object value;
    private final int status;
    private final String errorCode;
    private final String errorMsg;
    private final int transId;

    public CameraNotifyModel(String devId, ACTION action, SUB_ACTION subAction, Object value, int status,
                             String errorCode, String errorMsg, int transId) {
        this.devId = devId;
        this.action = action;
        this.subAction = subAction;
        this.value = value;
        this.status = status;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.transId = transId;
    }

    public String getDevId() { return devId; }
    public ACTION getAction() { return action; }
    public SUB_ACTION getSubAction() { return subAction; }
    public Object getValue() { return value; }
    public int getStatus() { return status; }
    public String getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
    /** The identity of the requester the event answers, 0 for a report nobody asked for. */
    public int getTransId() { return transId; }

    @Override
    public String toString() {
        return "CameraNotifyModel{devId=" + devId + ", action=" + action + ", subAction=" + subAction
                + ", value=" + value + ", status=" + status + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + ", transId=" + transId + "}";
    }

    public enum ACTION {
        ALERT_SIREN,
        ANTI_FLICKER,
        BULB,
        CALIBRATION,
        CAMERA_WORK_MODE,
        CHIME_SIGNAL,
        CHIME_TIME_SIGNAL,
        CLOUD_STORAGE,
        CRY_SOUND,
        DEVICE_RESTART,
        DEVICE_STATUS,
        DISPLAY_BRIGHT,
        DISPLAY_CONTRAST,
        DISPLAY_SHARPNESS,
        DOOE_BELL_RING_EXIST_STATUS,
        DOOR_BELL_PICTURE,
        DOOR_BELL_RING_SOUNDS_SELECT,
        DOOR_BELL_RING_VOLUME,
        ELECTRIC,
        ELECTRIC_LOCK,
        ELECTRIC_LOW_POWER_TIP,
        ELECTRIC_MODE,
        ELECTRIC_REPORT,
        FACE_RECOGNITION,
        FIRMWARE_UPGRADE,
        FPS,
        FRAME_DIRECTION,
        FRAME_FLIP,
        HUMIDITY_SIGNAL,
        HUNAN_FILTER,
        INDICATOR_LIGHT,
        IPC_AP_MODE,
        IPC_AP_SWITCH,
        IPC_AP_SYNC_TIME,
        IPC_DOORBELL_FEEDBACK,
        IPC_DOORBELL_REMOTE_UNLOCK,
        IPC_DOORBELL_REMOTE_UNLOCK_BLUETOOTH,
        IPC_DOORBELL_REMOTE_UNLOCK_MONITOR,
        IPC_DOORBELL_REMOTE_UNLOCK_REQUEST,
        IPC_DOORBELL_REMOTE_UNLOCK_RESULT,
        IPC_PIR,
        IPC_PIR_SENSITIVITY,
        IR_NIGHT_VISION_MODE,
        LLL_FULL_COLOR,
        MIC_SENSITIVITY_SETTING,
        MOTION_MONITOR,
        MOTION_MONITOR_LINKED,
        NIGHT_VISION_MODE,
        NVR_SUB_DP_REPORT,
        OBJECT_OUTLINE,
        ONVIF_AUTH_METHOD,
        ON_VIF_IP,
        PET_FILTER,
        PIR,
        PRESET_ACTION,
        RECORD_AOV_CUSTOMIZE_FRAME,
        RECORD_AOV_MODEL,
        RECORD_MODEL,
        SDCARD,
        SDCARD_RECORD_LOOP_SWITCH,
        SDCARD_RECORD_MUTE_SWITCH,
        SDCARD_RECORD_SWITCH,
        SIREN_DURATION,
        SIREN_SOUND,
        SIREN_VOLUME,
        SLEEP,
        SOUND_SENSITIVITY,
        SOUND_SWITCH,
        STATION_ALERT_SIREN,
        STATION_DEVICE_RESTART,
        STATION_DOORBELL_DURATION,
        STATION_DOORBELL_RINGTONE,
        STATION_DOORBELL_SWITCH,
        STATION_DOORBELL_VOLUME,
        STATION_INDICATOR,
        STATION_SD_FORMAT,
        STATION_SD_FORMAT_STATE,
        STATION_SD_STATUS,
        STATION_SD_STORAGE,
        STATION_SD_UMOUNT,
        STATION_SIREN_INTERVAL,
        STATION_SIREN_SOUND,
        STATION_SIREN_SWITCH,
        STATION_SIREN_VOLUME,
        STATION_STORAGE_CUR_SET,
        STATION_STORAGE_SUPPORT,
        TEMPERATURE_SIGNAL,
        TRIGGER_SIREN,
        VIDEO_LAYOUT,
        VOICE_VOLUME_SETTING,
        WATERMARK,
        WDR,
        WIFI_SIGNAL,
        WIFI_SWITCH,
        WIRELESS_AWAKE
    }

    public enum SUB_ACTION {
        ALL_TIME,
        ENCRYPTION,
        FORMAT,
        NONE,
        OVER,
        PROGRESS,
        RECORD_NATIVE,
        REQUEST_STATUS,
        REQUEST_STORAGE,
        SDCARD_STATUS,
        SENSITIVITY,
        SEPARATION,
        SET_STATUS,
        SWITCH,
        TIME_PIECE,
        UMOUNT
    }
}
