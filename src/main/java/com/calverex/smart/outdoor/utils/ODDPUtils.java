package com.calverex.smart.outdoor.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Data points of a device by their code: the schema entry, the value, and the dps JSON keyed by
 * data point id that publishing takes.
 */
public final class ODDPUtils {
    private ODDPUtils() {
    }

    public static SchemaBean getSchema(DeviceBean deviceBean, String dpCode) {
        if (deviceBean == null || dpCode == null) {
            return null;
        }
        for (SchemaBean schema : deviceBean.getSchemaMap().values()) {
            if (dpCode.equals(schema.code)) {
                return schema;
            }
        }
        return null;
    }

    public static boolean hasDp(DeviceBean deviceBean, String dpCode) {
        return getSchema(deviceBean, dpCode) != null;
    }

    /** The value of dpCode as clz, or null when the device has no such point or no value yet. */
    public static <T> T getDpValue(DeviceBean deviceBean, String dpCode, Class<T> clz) {
        SchemaBean schema = getSchema(deviceBean, dpCode);
        Object value = schema == null ? null : deviceBean.getDps().get(schema.id);
        if (value == null) {
            return null;
        }
        return clz.isInstance(value) ? clz.cast(value) : JSON.parseObject(JSON.toJSONString(value), clz);
    }

    /** {"<dp id>": value}; an unknown dp code gives "{}". */
    public static String toDps(DeviceBean deviceBean, String dpCode, Object dpValue) {
        JSONObject dps = new JSONObject();
        SchemaBean schema = getSchema(deviceBean, dpCode);
        if (schema != null) {
            dps.put(schema.id, dpValue);
        }
        return dps.toJSONString();
    }

    /** A dps update {"<dp id>": value} of devId keyed by dp code; ids its schema lacks are left out. */
    public static Map<String, Object> toCodeMap(String devId, String dpStr) {
        Map<String, Object> datapoints = new HashMap<>();
        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        JSONObject dps = dpStr == null ? null : JSON.parseObject(dpStr);
        if (deviceBean == null || dps == null) {
            return datapoints;
        }
        for (SchemaBean schema : deviceBean.getSchemaMap().values()) {
            if (dps.containsKey(schema.id)) {
                datapoints.put(schema.code, dps.get(schema.id));
            }
        }
        return datapoints;
    }
}
