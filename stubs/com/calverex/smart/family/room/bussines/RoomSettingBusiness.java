// Stands in for the family SDK's room setting requests (the cloud keeps which scenes a room shows).
package com.calverex.smart.family.room.bussines;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;

import java.util.List;

public class RoomSettingBusiness extends Business {

    public void updateRoomScenes(long homeId, long roomId, List<String> sceneIds, ResultListener<Boolean> listener) {
        ThingApiParams params = new ThingApiParams("room.scenes.update", "1.0");
        params.putPostData("homeId", homeId);
        params.putPostData("roomId", roomId);
        params.putPostData("ruleIds", sceneIds);
        asyncRequestBoolean(params, listener);
    }
}
