/*
 * Wraps three asynchronous API requests, one for config, one for an upload URL signature and one
 * for a device secret. Each method builds ApiParams from an API name and version, adds its
 * arguments as post data and passes them to asyncRequest. The result is parsed into the given bean
 * class and delivered to the listener.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.file;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.DeviceSecretVO;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.KmConfig;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.StorageSign;

public class KmUploadFileBusiness extends Business {

    public void getConfig(String sid, String deviceId, String fileType,
                          Business.ResultListener<KmConfig> listener) {
        ThingApiParams apiParams = new ApiParams("m.tc.config.get", "3.0");
        apiParams.putPostData("sid", sid);
        apiParams.putPostData("devId", deviceId);
        apiParams.putPostData("fileType", fileType);
        asyncRequest(apiParams, KmConfig.class, listener);
    }

    public void getUploadUrlSign(String credentials, String fileName, String contentType,
                                 Business.ResultListener<StorageSign> listener) {
        ThingApiParams apiParams = new ApiParams("m.tc.upload.url.sign", "2.0");
        apiParams.putPostData("credentials", credentials);
        apiParams.putPostData("fileName", fileName);
        apiParams.putPostData("contentType", contentType);
        asyncRequest(apiParams, StorageSign.class, listener);
    }

    /**
     * 获取设备密钥。
     */
    public void getDeviceSecret(String devId, Business.ResultListener<DeviceSecretVO> listener) {
        // The device id goes out as the post field "devId", the same key getConfig uses for its
        // deviceId argument.
        ThingApiParams apiParams = new ApiParams("m.km.device.secret.get", "1.0");
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, DeviceSecretVO.class, listener);
    }

}
