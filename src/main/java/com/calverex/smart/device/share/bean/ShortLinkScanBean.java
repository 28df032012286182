/*
 * Holds one action name behind a getter and setter; it is null until set.
 */
package com.calverex.smart.device.share.bean;

public class ShortLinkScanBean {
    private String actionName;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
