/*
 * A boolean dp, whose value for the {dpId: value} map stays a Boolean when it already is one.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp.bean;

import com.calverex.smart.android.device.bean.SchemaBean;

public class BoolDpOperateBean extends DpOperateBean {

    public BoolDpOperateBean(String devId, String dpId, String dpCode, Object dpValue, SchemaBean schema) {
        super(devId, dpId, dpCode, dpValue, schema);
    }

    @Override
    protected Object toValue(Object value) {
        // Any other value goes through its text: "TRUE" or "true" gives true, while null or "1"
        // gives false.
        return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
    }
}
