/*
 * Base of the per-type dp beans. Each subclass supplies toValue, which shapes a value before
 * getDps writes it as JSON text under the dp id.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp.bean;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.device.bean.SchemaBean;

/**
 * One dp of one device: its id and code, its schema and the value last known; getDps builds the
 * {"dpId": value} map that publishing sends.
 */
public abstract class DpOperateBean {
    protected final String devId;
    protected final String dpId;
    protected final String dpCode;
    protected final SchemaBean schema;
    /**
     * The only field that changes after construction, and only through setCurDpValue.
     */
    protected Object curDpValue;

    public DpOperateBean(String devId, String dpId, String dpCode, Object dpValue, SchemaBean schema) {
        this.devId = devId;
        this.dpId = dpId;
        this.dpCode = dpCode;
        this.curDpValue = dpValue;
        this.schema = schema;
    }

    public String getDpId() {
        return dpId;
    }

    public Object getCurDpValue() {
        return curDpValue;
    }

    public void setCurDpValue(Object value) {
        curDpValue = value;
    }

    /**
     * Range, step and unit are zero or empty here; only the numeric subclass reads them from the
     * schema.
     */
    public int getMax() {
        return 0;
    }

    public int getMin() {
        return 0;
    }

    public int getStep() {
        return 0;
    }

    public String getUnit() {
        return "";
    }

    protected abstract Object toValue(Object value);

    /**
     * Example: with dp id "101", an enum bean given 2 returns {"101":"2"}. Building the map does
     * not store the value into curDpValue.
     */
    public String getDps(Object value) {
        JSONObject dps = new JSONObject();
        dps.put(dpId, toValue(value));
        return dps.toJSONString();
    }
}
