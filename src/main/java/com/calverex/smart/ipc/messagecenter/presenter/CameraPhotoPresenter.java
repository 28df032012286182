/*
 * Binds a device, then answers the photo page from two sources. A bird identification service,
 * looked up by class name, decides whether the recognition entry is shown. The camera SDK's cloud
 * interface decides the reported cloud status.
 */
package com.calverex.smart.ipc.messagecenter.presenter;

import android.content.Context;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCloud;
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.messagecenter.view.ICameraPhotoView;
import com.calverex.smart.ipc.panel.api.recognition.AbsCameraBirdIdentityService;

/**
 * The photo page's data: the camera's cloud storage status from the camera SDK and the bird
 * identification entry when a module provides it.
 */
public class CameraPhotoPresenter {

    private static final String TAG = "CameraPhotoPresenter";
    /** No cloud service bought for the camera. */
    public static final int CLOUD_STATUS_NONE = 0;
    /** The camera does not support cloud storage. */
    public static final int CLOUD_STATUS_UNSUPPORTED = -1;

    private final Context context;
    private final ICameraPhotoView view;
    private String devId;
    private AbsCameraBirdIdentityService birdIdentityService;

    public CameraPhotoPresenter(Context context, ICameraPhotoView view) {
        this.context = context;
        this.view = view;
    }

    public void bindDevice(String devId) {
        this.devId = devId;
        // When the lookup yields null, no service is initialized and the entry is hidden.
        birdIdentityService = (AbsCameraBirdIdentityService) MicroServiceManager.getInstance()
                .findServiceByName(AbsCameraBirdIdentityService.class.getName());
        if (birdIdentityService != null) {
            birdIdentityService.initPresenter(devId, null);
        }
        view.setRecognitionEntryVisible(birdIdentityService != null);
    }

    public void queryStatus(String devId) {
        IThingIPCCloud cloud = ThingIPCSdk.getCloud();
        CloudStatusBean bean = new CloudStatusBean();
        // Only support is checked: a supporting camera reports CLOUD_STATUS_NONE, and every other
        // case, including a null cloud interface, reports CLOUD_STATUS_UNSUPPORTED.
        bean.setStatus(cloud != null && cloud.isSupportCloudStorage(devId) ? CLOUD_STATUS_NONE : CLOUD_STATUS_UNSUPPORTED);
        view.onCloudStatus(bean);
    }

    public void queryRecognition(String id) {
        // Logs only when no service is bound.
        if (birdIdentityService == null) {
            L.d(TAG, "no bird identification for " + id);
        }
    }

    public void onDestroy() {
        // Clearing the service sends later queryRecognition calls down the logging path.
        birdIdentityService = null;
    }
}
