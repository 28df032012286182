// Stand-in for the maker's camera base library: cloud requests of the camera panels.
package com.calverex.smart.camera.base.business;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;

public class PanelBusiness extends Business {

    public void getSmartEventSwitch(ResultListener<Boolean> listener) {
        asyncRequestBoolean(new ApiParams("camera.smart.event.switch.get", "1.0"), listener);
    }
}
