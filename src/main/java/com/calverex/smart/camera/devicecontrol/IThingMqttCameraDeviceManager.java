/*
 * Declares the contract a camera device manager exposes to callers, with no behaviour of its own.
 * The signatures fall into a few shapes: boolean isSupport and is...Open checks, getters that
 * return an untyped Object or a typed int, String or List<String>, void setters and enable
 * switches, and void request methods. Generic lookups by a data-point code string take a Class
 * token to type their result. The synchronous variants are marked nullable, and the asynchronous
 * ones report through an IQueryDpsCallback. Event registration and teardown members close out the
 * contract.
 */
package com.calverex.smart.camera.devicecontrol;

import androidx.annotation.Nullable;

import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ;
import com.calverex.smart.android.camera.sdk.callback.IQueryDpsCallback;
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
import com.calverex.smart.sdk.api.IThingDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is abstract and has no default body, so an implementing class must supply all of
 * them. Adding a method here breaks each existing implementation until it provides one.
 */
public interface IThingMqttCameraDeviceManager {
    /**
     * Returns Object rather than a typed value, so callers must check or cast the runtime type
     * themselves, and the signature does not rule out null.
     */
    Object getMotionMonitorValue();

    /**
     * Returns void and takes no callback, so the caller gets no success or failure signal from
     * this call; the same holds for the other plain setters and enable methods here.
     */
    void setVolume(int value);

    /**
     * Returns a primitive int, so unlike the Object getters it can never yield null, and the
     * signature offers no separate way to signal that no value is known.
     */
    int getVolume();

    Object getNightVisionValue();

    void enableMotionMonitor(boolean enable);

    boolean isSupportMotionMonitor();

    boolean isMotionMonitorOpen();

    boolean isSupportSoundDetect();

    boolean isSoundDetectOpen();

    Object getSoundSensitivityValue();

    void enableSoundDetect(boolean enable);

    String getDeviceName();

    Object getRecordModeValue();

    Object getPirValue();

    /**
     * Range getters return List<String>, so any numeric options arrive as text and must be parsed
     * by the caller before they are compared.
     */
    List<String> getPirRange();

    Object getChimeValue();

    void setRingVolume(int value);

    boolean isSupportFlip();

    Object getDoorBellRingValue();

    Object getDoorBellRingSoundsValue();

    Object getVideoLayoutValue();

    boolean isFlipOpen();

    void enableFlip(boolean enable);

    Object getSdCardStatus();

    boolean isSupportWatermark();

    Object getSdCardCapacity();

    boolean isWatermarkOpen();

    boolean isSupportSdCardFormat();

    void formatSdCard();

    boolean isSupportSdCardStatus();

    IThingDevice getThingDevice();

    Object getSdCardFormatState();

    Object getBatteryValue();

    List<String> getNightStatusRange();

    List<String> getRecordModeRange();

    Object getPowerModeValue();

    boolean isSupportBattery();

    boolean isSupportPowerMode();

    boolean isSupportLowPowerAlarm();

    /**
     * Takes no arguments and returns void, so it hands back neither a value nor an error; a caller
     * that needs a result must obtain it through another member.
     */
    void requestSdCardFormatState();

    boolean isSupportNightStatus();

    Object getLowPowerAlarmValue();

    List<String> getMotionSensitivityRange();

    void setLowPowerAlarmThreshold(int value);

    void requestSdCardCapacity();

    String getFirmwareVersion();

    void restartDevice();

    boolean isSupportRestart();

    /**
     * Synchronous lookup in which the Class token fixes T at the call site; for example, passing
     * Integer.class makes the result an Integer. Because it is marked Nullable, callers must
     * handle null before unboxing or dereferencing the result.
     */
    @Nullable
    <T> T queryValueByDPCode(String dpCode, Class<T> clazz);

    Object getIndicatorLightValue();

    void enableIndicatorLight(boolean enable);

    Object getWdrValue();

    boolean isSupportIndicatorLight();

    boolean isIndicatorLightOpen();

    Object getAntiFlickerValue();

    /**
     * Takes a raw String while several other setters take a dedicated mode type, so for this
     * member the interface itself does not restrict which values a caller may pass.
     */
    void setAntiFlicker(String value);

    boolean isSupportWdr();

    void requestSdCardStatus();

    boolean isWdrOpen();

    /**
     * Exposes an IThingIPCPTZ from the SDK API package; the signature does not mark it Nullable,
     * but it also does not guarantee a non-null result.
     */
    IThingIPCPTZ getIPCPTZ();

    /**
     * Takes a VideoLayoutMode instead of a string, so the accepted values are bound by that type
     * at compile time.
     */
    void setVideoLayoutMode(VideoLayoutMode modeVideoLayout);

    Object getOsdValue();

    boolean isSupportAntiFlicker();

    Object getMotionTrackingValue();

    boolean isSupportOsd();

    Object getPatrolValue();

    void setPatrolMode(int value);

    boolean isOsdOpen();

    List<String> getAntiFlickerRange();

    int getBatteryPercent();

    Object getPresetValue();

    void setAlarmInterval(int value);

    void setDoorBellRingMode(DoorBellRingMode modeDoorBellRing);

    boolean isSupportMotionTracking();

    Object getAlarmIntervalValue();

    int getSpeakerVolume();

    /**
     * Asynchronous write: the value is an untyped Object and the outcome is delivered through the
     * IPublishDpsCallback rather than a return value. Callers therefore cannot assume the write
     * has finished when the method returns.
     */
    void publishDps(String dpCode, Object value, IPublishDpsCallback callback);

    void requestBatteryValue();

    Object getHumanoidFocusValue();

    boolean isMotionTrackingOpen();

    boolean isSupportPatrol();

    void setDoorBellRingSoundsMode(DoorBellRingSoundsMode modeDoorBellRingSounds);

    void enableMotionTracking(boolean enable);

    int getMicVolume();

    int getBrightness();

    boolean isPatrolOpen();

    void enablePatrol(boolean enable);

    void enableHumanoidFocus(boolean enable);

    int getAlarmInterval();

    List<String> getAlarmIntervalRange();

    Object getFaceDetectValue();

    boolean isSupportPreset();

    void setRecordMode(RecordMode recordMode);

    void setSpeakerVolume(int value);

    Object getCryDetectValue();

    boolean isSupportHumanoidFocus();

    String getStreamResolution();

    void enableFaceDetect(boolean enable);

    void setMotionArea(String value);

    boolean isHumanoidFocusOpen();

    boolean isSupportFaceDetect();

    int getWirelessWakeValue();

    boolean isFaceDetectOpen();

    List<String> getPatrolModeRange();

    void requestLowPowerAlarmValue();

    /**
     * Returns the concrete ArrayList<Object> rather than List, so callers can use
     * ArrayList-specific methods but every implementation is tied to that class.
     */
    ArrayList<Object> getSupportedFunctionList();

    boolean isSupportCryDetect();

    Object getMotionAreaValue();

    <T> void queryDpsValue(String dpCode, IQueryDpsCallback<T> callback, Class<T> clazz);

    void setPresetPoint(String value);

    void setPirMode(PIRMode pirMode);

    boolean isCryDetectOpen();

    boolean isSupportMotionArea();

    boolean isMotionAreaOpen();

    boolean isSupportPetDetect();

    void enableCryDetect(boolean enable);

    void setOsdText(String value);

    boolean isPetDetectOpen();

    int getBatteryChargeState();

    boolean isSupportVehicleDetect();

    Object getPetDetectValue();

    void setMotionMonitorSensitivity(MotionMonitorSensitivityMode modeMotionSensitivity);

    Object getVehicleDetectValue();

    List<String> getDoorBellRingRange();

    void requestPowerModeValue();

    boolean isVehicleDetectOpen();

    void enableMotionArea(boolean enable);

    String getTimeZone();

    boolean isSupportPackageDetect();

    List<String> getDoorBellRingSoundsRange();

    boolean isPackageDetectOpen();

    void enablePetDetect(boolean enable);

    Object getPackageDetectValue();

    Object getFloodlightValue();

    boolean isSupportFloodlight();

    boolean isFloodlightOpen();

    void setNightVisionMode(String value);

    int getFloodlightBrightness();

    boolean isSupportSiren();

    boolean isSirenOpen();

    boolean isSupportDoNotDisturb();

    void setDoNotDisturbPeriod(String value);

    boolean isDoNotDisturbOpen();

    boolean isSupportMessagePush();

    boolean isMessagePushOpen();

    Object getDoNotDisturbValue();

    void requestFloodlightValue();

    boolean isSupportLocalRecord();

    Object getLocalRecordValue();

    Object getRecordSwitchValue();

    String getSdCardStatusText();

    void enableVehicleDetect(boolean enable);

    int getSdCardStatusCode();

    boolean isSupportRecordSwitch();

    boolean isRecordSwitchOpen();

    String getNightStatus();

    List<String> getVideoLayoutRange();

    void requestIndicatorLightValue();

    void requestWatermarkValue();

    boolean isSupportIrLight();

    int getIrLightValue();

    Object getWatermarkValue();

    /**
     * Takes the data-point code as a raw string, so an unknown or misspelled code cannot be caught
     * at compile time.
     */
    boolean isSupportDpCode(String dpCode);

    int getPirSensitivity();

    boolean isIrLightOpen();

    boolean isSupportPir();

    boolean isPirOpen();

    boolean isSupportChime();

    void enablePackageDetect(boolean enable);

    void enableHumanFilterSwitch(boolean enable);

    int getChimeDuration();

    boolean isSupportDoorBellRing();

    boolean isSupportDoorBellRingSounds();

    boolean isSupportVideoLayout();

    Object getFlipValue();

    void setPowerMode(String value);

    String getSoundSensitivity();

    boolean isSupportRecordMode();

    boolean isSupportMotionSensitivity();

    boolean isSupportSoundSensitivity();

    Object getIrLightMode();

    void setChimeMode(ChimeMode chimeMode);

    String getDevId();

    Object getElectricValue();

    void requestMotionMonitorValue();

    String getMotionSensitivity();

    boolean isSupportWirelessWake();

    Object getWirelessWakeState();

    Object getLockValue();

    void enableFloodlight(boolean enable);

    boolean isSupportLock();

    boolean isLockOpen();

    Object getUnlockValue();

    String getPirMode();

    boolean isSupportUnlock();

    boolean isHumanFilterOpen();

    boolean isOpenAlertSiren();

    boolean isSupportAlertSiren();

    boolean isSupportRemoteUnlockBluetooth();

    boolean isSupportRemoteUnlockMonitor();

    boolean isSupportRemoteUnlockRequest();

    boolean isSupportRemoteUnlockResult();

    boolean isSupportSleep();

    int getTemperature();

    boolean isSupportTemperature();

    List<String> getSoundSensitivityRange();

    boolean isSupportHumidity();

    boolean isSupportElectric();

    void setFloodlightBrightness(int value);

    String getRecordMode();

    String getChimeMode();

    void setBrightness(int value);

    int getHumidity();

    int getPresetCount();

    void setMicVolume(int value);

    boolean isSupportVolume();

    boolean isSupportSpeakerVolume();

    boolean isSupportMicVolume();

    List<String> getChimeRange();

    Object getTemperatureValue();

    void setPirSensitivity(int value);

    boolean isSupportBrightness();

    Object getHumidityValue();

    boolean isSupportWifiSignal();

    Object getWifiSignalValue();

    boolean isSupportStreamResolution();

    int getWifiSignal();

    boolean isSupportTimeZone();

    void requestTemperatureValue();

    boolean isSupportAlarmInterval();

    Object getStreamResolutionValue();

    String getDoorBellRingMode();

    Object getSirenValue();

    String getDoorBellRingSoundsMode();

    boolean isSupportAutoSiren();

    int getSirenDuration();

    void enableSiren(boolean enable);

    /**
     * Declared with no arguments and no result, and nothing in the interface blocks calls made
     * after it, so the rules for use after teardown rest with the implementing class.
     */
    void onDestroy();

    int getSirenVolume();

    Object getAutoSirenValue();

    boolean isAutoSirenOpen();

    void setSirenDuration(int value);

    boolean isSupportSirenVolume();

    void setSoundSensitivity(SoundSensitivityMode modeSoundSensitivity);

    Object getMessagePushValue();

    boolean isLowBattery();

    Object getCruiseValue();

    boolean isSupportCruise();

    boolean isCruiseOpen();

    void setNightStatus(NightStatusMode modeNightStatus);

    /**
     * Has the same String-to-boolean shape as isSupportDpCode; the interface declares both and
     * does not state how they differ.
     */
    boolean querySupportByDPCode(String dpCode);

    boolean isSupportZoom();

    int getZoomValue();

    boolean isSupportFocus();

    boolean isSupportPtz();

    Object getPtzValue();

    /**
     * The only request method here that takes an argument; like the others, it returns void and
     * reports nothing back.
     */
    void requestAlertSiren(boolean open);

    void requestWifiSignal();

    void requestWirelessWakeValue();

    boolean isSupportSmartMotion();

    boolean isSmartMotionOpen();

    int getRingVolume();

    Object getSmartMotionValue();

    void setLanguage(String value);

    boolean isSupportLanguage();

    Object getLanguageValue();

    Object getOsdTextValue();

    Object getTimeZoneValue();

    int getRecordDuration();

    void enableAutoSiren(boolean enable);

    boolean isSupportRecordDuration();

    boolean isSupportStatusLight();

    boolean isStatusLightOpen();

    Object getStatusLightValue();

    boolean isSupportNightVision();

    void enableStatusLight(boolean enable);

    boolean isNightVisionOpen();

    boolean isSupportMicrophone();

    boolean isMicrophoneOpen();

    boolean isSupportSpeaker();

    boolean isSpeakerOpen();

    boolean isSupportLinkage();

    boolean isLinkageOpen();

    boolean isSupportAlarmMessage();

    boolean isAlarmMessageOpen();

    <T> void queryDpsValueWithTimeout(String dpCode, long timeout, IQueryDpsCallback<T> callback, Class<T> clazz);

    void enableMessagePush(boolean enable);

    void requestPtzValue();

    boolean isSupportMute();

    boolean isMuteOpen();

    int getRecordQuality();

    void enableMute(boolean enable);

    int getVideoQuality();

    boolean isSupportVideoQuality();

    List<String> getVideoQualityRange();

    Object getVideoQualityValue();

    boolean isSupportRecordQuality();

    void setVideoQuality(int value);

    void requestVideoQualityValue();

    void setRecordQuality(int value);

    void setRecordDuration(int value);

    List<String> getRecordQualityRange();

    /**
     * Same shape as queryValueByDPCode: the Class token chooses T and the result may be null, so
     * callers need a null check.
     */
    @Nullable
    <T> T getValueByDPCode(String dpCode, Class<T> clazz);

    void enableLinkage(boolean enable);

    /**
     * Declared as a separate call from unregisterCameraEvent, and the interface itself does not
     * enforce that each registration is matched by an unregistration.
     */
    void registerCameraEvent();

    void unregisterCameraEvent();

    Object getDoorBellPictureValue();
}
