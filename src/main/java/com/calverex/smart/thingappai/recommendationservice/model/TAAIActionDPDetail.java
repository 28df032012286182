/*
 * Plain mutable holder whose fields all start null. TAAIFeatureBuilder fills one from the first
 * log of a candidate group, and TAAIRecommendationItem keeps a list of them and joins their
 * productIds.
 */
package com.calverex.smart.thingappai.recommendationservice.model;

/** The data point a recommended action sets: device (or group id), dp id and code, value. */
public class TAAIActionDPDetail {
    private String devId;
    private String productId;
    private String dpId;
    private String dpCode;
    private String dpValue;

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
}
