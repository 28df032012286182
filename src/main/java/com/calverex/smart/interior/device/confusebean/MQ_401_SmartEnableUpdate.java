package com.calverex.smart.interior.device.confusebean;

import com.alibaba.fastjson.JSONObject;

/**
 * Protocol 401: a scene of the home was added, updated or deleted. data holds "type" and
 * "ruleId".
 */
public class MQ_401_SmartEnableUpdate {

    public JSONObject data;

    public MQ_401_SmartEnableUpdate() {
    }

    public MQ_401_SmartEnableUpdate(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MQ_401_SmartEnableUpdate{data=" + data + '}';
    }
}
