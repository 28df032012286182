// Stands in for the IPC business API's manager that says which sub-devices of a camera show on the home.
package com.calverex.smart.commonbiz.api.ipc;

import com.calverex.smart.sdk.bean.DeviceBean;

public interface IIPCSubDevDisplayManager {

    boolean isIpcSubDevice(DeviceBean device);

    boolean isDisplay(long relationId, String devId);
}
