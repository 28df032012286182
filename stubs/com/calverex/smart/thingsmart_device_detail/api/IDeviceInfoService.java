// Stands in for the device detail API's cloud requests about a device.
package com.calverex.smart.thingsmart_device_detail.api;

import com.alibaba.fastjson.JSONObject;

public interface IDeviceInfoService {

    /** The links of the gateway election's information pages ("galaxy_info_url"). */
    void getGalaxyInfo(IResultCallback<JSONObject> callback);
}
