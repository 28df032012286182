// Stand-in for the maker's camera event library: posts a camera's dp values and errors on the SDK
// event bus, where the camera screens' onEventMainThread(CameraNotifyModel) receive them.
package com.calverex.smart.camera.utils.event;

import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;
import com.calverex.smart.sdk.ThingBaseSdk;

public class CameraEventSender {

    public static void sendValueEvent(String devId, CameraNotifyModel.ACTION action,
                                      CameraNotifyModel.SUB_ACTION subAction, Object value, int transId) {
        ThingBaseSdk.getEventBus().post(new CameraNotifyModel(devId, action, subAction, value, 2, null, null, transId));
    }

    public static void sendEvent(String devId, CameraNotifyModel.ACTION action,
                                 CameraNotifyModel.SUB_ACTION subAction, Object value, int transId) {
        sendValueEvent(devId, action, subAction, value, transId);
    }

    public static void sendErrorEvent(String devId, CameraNotifyModel.ACTION action,
                                      CameraNotifyModel.SUB_ACTION subAction, String errorCode,
                                      String errorMsg, int transId) {
        ThingBaseSdk.getEventBus().post(new CameraNotifyModel(devId, action, subAction, null, 0, errorCode, errorMsg, transId));
    }
}
