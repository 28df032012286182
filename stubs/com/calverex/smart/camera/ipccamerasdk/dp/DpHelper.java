// Stand-in for the camera SDK's data point helper: answers from the device's schema in the device stand-in's store.
package com.calverex.smart.camera.ipccamerasdk.dp;

import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager;

public class DpHelper {

    private final MqttIPCCameraDeviceManager manager;

    public DpHelper(String devId) {
        manager = new MqttIPCCameraDeviceManager(devId, null);
    }

    public boolean querySupportByDPCode(String dpCode) {
        return manager.querySupportByDPCode(dpCode);
    }
}
