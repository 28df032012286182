/*
 * An enum dp that publishes the text of whatever it is given, so a mode passed as 1 and as "1" go
 * out alike.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp.bean;

import com.calverex.smart.android.device.bean.SchemaBean;

public class EnumDpOperateBean extends DpOperateBean {

    public EnumDpOperateBean(String devId, String dpId, String dpCode, Object dpValue, SchemaBean schema) {
        super(devId, dpId, dpCode, dpValue, schema);
    }

    @Override
    protected Object toValue(Object value) {
        return String.valueOf(value);
    }
}
