// Stand-in for the maker's camera SDK: cloud storage and camera messages. No cloud stands behind
// it: no camera has cloud storage, no message video can be played, and cloud requests answer an
// error; camera alarm messages are kept by CameraMessageStore.
package com.calverex.smart.android.camera.sdk;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.camera.sdk.api.IThingCameraMessage;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCloud;
import com.calverex.smart.android.camera.sdk.api.IThingIPCMsg;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

public class CloudStore implements IThingIPCCloud, IThingIPCMsg, IThingCloudCamera {
    private static final String NO_CLOUD = "NO_CLOUD_SERVICE";

    @Override
    public boolean isSupportCloudStorage(String devId) {
        return false;
    }

    @Override
    public IThingCloudCamera createCloudCamera() {
        return this;
    }

    @Override
    public IThingCloudVideo createVideoMessagePlayer() {
        return null;
    }

    @Override
    public IThingCameraMessage createCameraMessage() {
        return new CameraMessageStore();
    }

    @Override
    public void getCloudStorageUrlConfig(boolean needPurchaseInfo, String homeId, String devId, String requestId,
                                         String lang, Business.ResultListener<JSONObject> listener) {
        BusinessResponse response = new BusinessResponse();
        response.setSuccess(false);
        response.setErrorCode(NO_CLOUD);
        response.setErrorMsg("no cloud storage service for " + devId);
        listener.onFailure(response, null, "cloud.storage.url");
    }

    @Override
    public void getCloudSecret(String devId, IThingResultCallback<String> callback) {
        callback.onError(NO_CLOUD, "no cloud secret for " + devId);
    }
}
