package com.calverex.smart.camera.devicecontrol.operate.dp.bean;

import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera a set of dp operators works on: its device and that device's schema by dp code (the
 * device keeps it by dp id).
 */
public class CameraDeviceBean {
    private final DeviceBean deviceBean;

    public CameraDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public String getDevId() {
        return deviceBean.getDevId();
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public Map<String, SchemaBean> getSchemaMap() {
        Map<String, SchemaBean> byCode = new HashMap<>();
        for (SchemaBean schema : deviceBean.getSchemaMap().values()) {
            if (schema.code != null) {
                byCode.put(schema.code, schema);
            }
        }
        return byCode;
    }
}
