// Stand-in for the maker's camera base library: cloud requests of the camera panels; the share
// permission requests are the door lock camera's (doorlock.aov.business.PanelBusiness).
package com.calverex.smart.camera.base.business;

import com.calverex.smart.android.base.ApiParams;

public class PanelBusiness extends com.calverex.smart.doorlock.aov.business.PanelBusiness {

    public void getSmartEventSwitch(ResultListener<Boolean> listener) {
        asyncRequestBoolean(new ApiParams("camera.smart.event.switch.get", "1.0"), listener);
    }
}
