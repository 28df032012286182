/*
 * Holds the link of an open_url code's action data; the field is unchecked and may be null.
 */
package com.calverex.smart.activator.scan.qrcode.bean;

/**
 * Action data of an open_url code.
 */
public class RouteBean {
    private String linkURL;

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    @Override
    public String toString() {
        return "RouteBean{" + "linkURL=" + linkURL + "}";
    }
}
