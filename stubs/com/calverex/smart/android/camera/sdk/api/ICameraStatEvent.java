// Stand-in for the maker's camera SDK: camera statistics events.
package com.calverex.smart.android.camera.sdk.api;

import java.util.Map;

public interface ICameraStatEvent {
    void sendCameraLog(String eventId, Map<String, Object> params);
}
