package com.calverex.smart.outdoor.model;

import androidx.annotation.NonNull;

import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.outdoor.bean.DeviceHardwareInfo;
import com.calverex.smart.outdoor.bean.ProductMap;
import com.calverex.smart.outdoor.business.ODDeviceInfoBusiness;
import com.calverex.smart.sdk.ThingBaseSdk;

/**
 * The type Od device info model.
 **/
public class ODDeviceInfoModel extends BaseModel {
    public ODDeviceInfoBusiness business;

    /**
     * Instantiates a new Od device info model.
     */
    public ODDeviceInfoModel() {
        super(ThingBaseSdk.getApplication());
        business = new ODDeviceInfoBusiness();
    }

    /**
     * Query product map.
     *
     * @param devId    the dev id
     * @param listener the listener
     */
    public void queryProductMap(@NonNull String devId, @NonNull Business.ResultListener<ProductMap> listener) {
        // Results come only through the listener; the model keeps no copy.
        business.queryProductMap(devId, listener);
    }

    /**
     * Query hardware info.
     *
     * @param productId the product id
     * @param version   the version
     * @param listener  the listener
     */
    public void queryHardwareInfo(@NonNull String productId, @NonNull String version, @NonNull Business.ResultListener<DeviceHardwareInfo> listener) {
        business.queryHardwareInfo(productId, version, listener);
    }

    /**
     * After this the business object is destroyed, so no further queries should be made.
     */
    @Override
    public void onDestroy() {
        business.onDestroy();
    }
}
