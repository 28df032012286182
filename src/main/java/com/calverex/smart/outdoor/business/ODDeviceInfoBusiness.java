/*
 * Queries the cloud for a device's product map and for a product version's hardware info. Each is
 * a version 1.0 API call that requires a session, with the reply parsed into the given class and
 * delivered to the listener.
 */
package com.calverex.smart.outdoor.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.outdoor.bean.DeviceHardwareInfo;
import com.calverex.smart.outdoor.bean.ProductMap;

public class ODDeviceInfoBusiness extends Business {
    private static final String API_PRODUCT_MAP = "outdoor.device.product.map.get";
    private static final String API_HARDWARE_INFO = "outdoor.device.hardware.info.get";

    public void queryProductMap(String devId, ResultListener<ProductMap> listener) {
        ThingApiParams params = new ThingApiParams(API_PRODUCT_MAP, "1.0");
        params.setSessionRequire(true);
        params.putPostData("devId", devId);
        asyncRequest(params, ProductMap.class, listener);
    }

    public void queryHardwareInfo(String productId, String version, ResultListener<DeviceHardwareInfo> listener) {
        ThingApiParams params = new ThingApiParams(API_HARDWARE_INFO, "1.0");
        params.setSessionRequire(true);
        params.putPostData("productId", productId);
        params.putPostData("version", version);
        asyncRequest(params, DeviceHardwareInfo.class, listener);
    }
}
