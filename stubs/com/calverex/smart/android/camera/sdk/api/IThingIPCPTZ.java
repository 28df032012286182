// Stand-in for the maker's camera SDK: pan/tilt/zoom control of one camera.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.android.camera.sdk.callback.IQueryDpsCallback;

public interface IThingIPCPTZ {

    boolean querySupportByDPCode(String dpCode);

    void publishDps(String dpCode, Object value, IQueryDpsCallback<Object> callback);
}
