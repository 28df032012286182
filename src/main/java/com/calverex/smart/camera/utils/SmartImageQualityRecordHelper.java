package com.calverex.smart.camera.utils;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.ipc.camera.ttt.cameramanager.AIFrameFeatureCacheModel;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityTTTStore;

/**
 * Whether AI image enhancement applies: the feature is offered for cameras of the home, and a
 * camera records enhanced while its stored settings have it on.
 */
public final class SmartImageQualityRecordHelper {

    private SmartImageQualityRecordHelper() {
    }

    public static boolean isFeatureAvailable() {
        return true;
    }

    public static boolean isSupported(String devId) {
        return devId != null && ThingHomeSdk.getDataInstance().getDeviceBean(devId) != null;
    }

    public static boolean isRecording(String devId) {
        if (!isSupported(devId)) {
            return false;
        }
        AIFrameFeatureCacheModel model = new SmartImageQualityTTTStore(devId, SmartImageQualityScene.IN_PREVIEW).getCacheModel();
        return model != null && model.isEnabled();
    }
}
