/*
 * Holds the mini program URL from a third-party pairing code's action data, with an unchecked
 * getter and setter.
 */
package com.calverex.smart.activator.scan.qrcode.bean;

/**
 * Action data of a third-party pairing code.
 */
public class ThirdPartyBean {
    private String miniprogramUrl;

    public String getMiniprogramUrl() {
        return miniprogramUrl;
    }

    public void setMiniprogramUrl(String miniprogramUrl) {
        this.miniprogramUrl = miniprogramUrl;
    }

    @Override
    public String toString() {
        return "ThirdPartyBean{" + "miniprogramUrl=" + miniprogramUrl + "}";
    }
}
