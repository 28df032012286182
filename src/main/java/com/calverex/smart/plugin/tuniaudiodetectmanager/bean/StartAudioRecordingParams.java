/*
 * A device id plus a StartAudioRecordingConfig, which may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class StartAudioRecordingParams {
    public String deviceId;
    public StartAudioRecordingConfig config;
}
