// Stands in for the maker's lighting device SDK: the standard product record of a product, as the
// home SDK's data cache holds it.
package com.calverex.sdk.device;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.bean.ProductBean;

public final class LightThingDeviceManager {
    private static final LightThingDeviceManager INSTANCE = new LightThingDeviceManager();

    private LightThingDeviceManager() {
    }

    public static LightThingDeviceManager getInstance() {
        return INSTANCE;
    }

    public ProductBean getStandardProduct(String productId) {
        return ThingHomeDataManager.getInstance().getProductBean(productId);
    }
}
