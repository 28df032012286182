/*
 * Plain mutable record of one operation. TAAIActionScheduler drops logs lacking devId, dpCode or
 * dpValue, and TAAIFeatureBuilder groups logs by those three fields and reads time as epoch
 * milliseconds.
 */
package com.calverex.smart.thingappai.recommendationservice.model;

/** One data point a user set on a device or group: what, to which value, when. */
public class TAAIDPOperationLog {
    private String devId;
    private String productId;
    private String dpId;
    private String dpCode;
    private String dpValue;
    /**
     * Milliseconds since the epoch, compared against the current time; 0 until set.
     */
    private long time;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDpId() {
        return dpId;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public String getDpCode() {
        return dpCode;
    }

    public void setDpCode(String dpCode) {
        this.dpCode = dpCode;
    }

    public String getDpValue() {
        return dpValue;
    }

    public void setDpValue(String dpValue) {
        this.dpValue = dpValue;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints devId, dpCode, the dpId in parentheses, dpValue and time, leaving productId out,
        // e.g. "TAAIDPOperationLog{d1 switch(1)=true @1000}".
        return "TAAIDPOperationLog{" + devId + " " + dpCode + "(" + dpId + ")=" + dpValue + " @" + time + "}";
    }
}
