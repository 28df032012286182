// Stand-in for the maker's camera SDK: pan/tilt/zoom control of one camera.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.sdk.api.IResultCallback;

public interface IThingIPCPTZ {

    boolean querySupportByDPCode(String dpCode);

    void publishDps(String dpCode, Object value, IResultCallback callback);

    <T> T getCurrentValue(String dpCode, Class<T> type);
}
