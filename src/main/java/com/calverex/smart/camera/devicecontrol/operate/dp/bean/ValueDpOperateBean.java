/*
 * Parses the schema's property text once, when the bean is built. A missing, empty or unparsable
 * property leaves an empty object, so min and max then read 0 through fastjson's getIntValue.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.device.bean.SchemaBean;

/**
 * A numeric dp; range, step and unit come from the schema's property ({"min":0,"max":100,...}).
 */
public class ValueDpOperateBean extends DpOperateBean {
    private final JSONObject property;

    public ValueDpOperateBean(String devId, String dpId, String dpCode, Object dpValue, SchemaBean schema) {
        super(devId, dpId, dpCode, dpValue, schema);
        JSONObject parsed = null;
        if (schema.property != null && !schema.property.isEmpty()) {
            try {
                parsed = JSON.parseObject(schema.property);
            } catch (RuntimeException ignored) {
            }
        }
        property = parsed == null ? new JSONObject() : parsed;
    }

    @Override
    public int getMax() {
        return property.getIntValue("max");
    }

    @Override
    public int getMin() {
        return property.getIntValue("min");
    }

    @Override
    public int getStep() {
        // Without a "step" key the step is 1, unlike min and max, which fall back to 0.
        return property.containsKey("step") ? property.getIntValue("step") : 1;
    }

    @Override
    public String getUnit() {
        String unit = property.getString("unit");
        return unit == null ? "" : unit;
    }

    @Override
    protected Object toValue(Object value) {
        // Numbers are cut to int, so 3.7 gives 3. Text is trimmed and parsed: " 42 " gives 42,
        // while "4.5" or null throws NumberFormatException.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(String.valueOf(value).trim());
    }
}
