// Stands in for the maker's push SDK: whether the user gets pushes ("1") or not ("0").
package com.calverex.smart.sdk.bean.push;

public class PushStatusBean {
    private String isPushEnable = "";

    public String getIsPushEnable() {
        return isPushEnable;
    }

    public void setIsPushEnable(String isPushEnable) {
        this.isPushEnable = isPushEnable;
    }
}
