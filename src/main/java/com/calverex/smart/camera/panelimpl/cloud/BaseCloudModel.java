/*
 * Base for a cloud page's model. The constructor looks up the device bean, the SDK provider chosen
 * from that bean and a new cloud player once, and keeps the caller's context and handler. Every
 * listener and lifecycle hook declared here is empty, so a subclass overrides only the ones it
 * uses.
 */
package com.calverex.smart.camera.panelimpl.cloud;

import android.content.Context;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.camera.base.utils.DeviceInfoUtils;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.ipccamerasdk.utils.CameraConstant;
import com.calverex.smart.camera.utils.event.CameraNotifyEvent;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.nio.ByteBuffer;

/**
 * Base of a cloud storage page's model. It holds the camera's device bean, the camera SDK's cloud
 * player (ThingIPCSdk.getCloud().createCloudCamera()) and the page's handler, and hears the player's
 * frames and session states, which a model overrides as it needs.
 */
public abstract class BaseCloudModel extends AbsP2pCameraListener implements CameraNotifyEvent {
    protected final Context mContext;
    protected final SafeHandler mHandler;
    protected final String devId;
    protected DeviceBean deviceBean;
    protected IThingCloudCamera cloudCamera;
    protected int sdkProvider;
    /**
     * Volatile so that a change made on one thread is seen by the others; it starts true.
     */
    protected volatile boolean isFront = true;

    public BaseCloudModel(Context context, String devId, SafeHandler handler) {
        mContext = context;
        mHandler = handler;
        this.devId = devId;
        deviceBean = DeviceInfoUtils.getDeviceBean(devId);
        sdkProvider = CameraConstant.getSdkProvider(deviceBean);
        // Stays null when ThingIPCSdk.getCloud() returns null, so code that uses cloudCamera has
        // to allow for that.
        cloudCamera = ThingIPCSdk.getCloud() == null ? null : ThingIPCSdk.getCloud().createCloudCamera();
    }

    public String getDevId() {
        return devId;
    }

    /**
     * Returns the same id as getDevId.
     */
    public String getDeviceId() {
        return devId;
    }

    public String getUUID() {
        // Example: a bean with uuid "u1" gives "u1". With no bean, or with a null uuid, the dev id
        // is returned instead, so the result is null only if devId is.
        return deviceBean == null || deviceBean.getUuid() == null ? devId : deviceBean.getUuid();
    }

    @Override
    public void onEventMainThread(CameraNotifyModel model) {
    }

    public void onDeviceRemoved() {
    }

    public void onReceiveAudioBufferData(int sessionId, int size, int sampRate, long pts, long timestamp, long time) {
    }

    public void onReceiveSpeakerEchoData(ByteBuffer sonar, int pcmDataSize) {
    }

    public void onSessionStatusChanged(Object camera, int sessionId, int status) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
