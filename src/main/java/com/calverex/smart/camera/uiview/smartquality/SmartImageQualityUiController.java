package com.calverex.smart.camera.uiview.smartquality;

import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;

/**
 * Hands the picture-enhancement feature to the player the page plays through: the last bound
 * camera, cloud camera or message player keeps the feature sent last.
 */
public class SmartImageQualityUiController {

    private Object player;
    private String aiFrameFeature;

    public void bindCloudCamera(IThingCloudCamera cloudCamera) {
        player = cloudCamera;
    }

    public void bindP2p(ICameraP2P<?> p2p) {
        player = p2p;
    }

    public void bindP2p(IThingSmartCameraP2P<?> p2p) {
        player = p2p;
    }

    public void bindCloudVideo(IThingCloudVideo cloudVideo) {
        player = cloudVideo;
    }

    public void setAIFrameFeature(String feature) {
        aiFrameFeature = feature;
    }

    public Object getPlayer() {
        return player;
    }

    public String getAIFrameFeature() {
        return aiFrameFeature;
    }
}
