// Stands in for the maker's SDK BLE mesh manager: a mesh created for a home the data cache holds is
// kept there; for any other home the call fails.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.BlueMeshBean;
import java.util.UUID;

public final class ThingBleMeshManager {
    private static final ThingBleMeshManager INSTANCE = new ThingBleMeshManager();

    private ThingBleMeshManager() {
    }

    public static ThingBleMeshManager getInstance() {
        return INSTANCE;
    }

    public void createBleMesh(long homeId, IThingResultCallback<BlueMeshBean> callback) {
        BlueMeshBean mesh = new BlueMeshBean();
        mesh.setMeshId(UUID.randomUUID().toString());
        mesh.setHomeId(homeId);
        boolean added = ThingHomeDataManager.getInstance().addBleMesh(homeId, mesh);
        if (callback == null) {
            return;
        }
        if (added) {
            callback.onSuccess(mesh);
        } else {
            callback.onError("HOME_NOT_FOUND", "no home " + homeId);
        }
    }
}
