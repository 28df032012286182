/*
 * Callbacks through which the photo page gets cloud status, recognition entry visibility and
 * recognition id.
 */
package com.calverex.smart.ipc.messagecenter.view;

import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean;

public interface ICameraPhotoView {

    void onCloudStatus(CloudStatusBean cloudStatusBean);

    void setRecognitionEntryVisible(boolean visiable);

    void onRecognitionId(String id);
}
