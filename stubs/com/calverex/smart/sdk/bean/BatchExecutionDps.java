// Stands in for the maker's scene SDK batch entry: data points to send to one device.
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.api.IResultCallback;

public class BatchExecutionDps {
    private final String devId;
    private final String dps;
    private final transient IResultCallback callback;

    public BatchExecutionDps(String devId, String dps, IResultCallback callback) {
        this.devId = devId;
        this.dps = dps;
        this.callback = callback;
    }

    public String getDevId() {
        return devId;
    }

    public String getDps() {
        return dps;
    }

    public IResultCallback getCallback() {
        return callback;
    }
}
