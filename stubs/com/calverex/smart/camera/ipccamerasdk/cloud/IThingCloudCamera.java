// Stand-in for the maker's camera SDK: player of a camera's cloud storage.
package com.calverex.smart.camera.ipccamerasdk.cloud;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

public interface IThingCloudCamera {

    /** The web address of the cloud storage service page of the camera. */
    void getCloudStorageUrlConfig(boolean needPurchaseInfo, String homeId, String devId, String requestId,
                                  String lang, Business.ResultListener<JSONObject> listener);

    void getCloudSecret(String devId, IThingResultCallback<String> callback);
}
