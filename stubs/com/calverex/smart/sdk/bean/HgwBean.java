// Stands in for the maker's device SDK gateway record of a sub device.
package com.calverex.smart.sdk.bean;

public class HgwBean {
    private String gwId;

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }
}
