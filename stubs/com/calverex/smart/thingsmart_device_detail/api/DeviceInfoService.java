// Stands in for the device detail API's cloud requests: the cloud is not reached here, so it holds no gateway election pages.
package com.calverex.smart.thingsmart_device_detail.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

public class DeviceInfoService implements IDeviceInfoService {

    @Override
    public void getGalaxyInfo(IResultCallback<JSONObject> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError("1004", "no gateway election pages"));
    }
}
