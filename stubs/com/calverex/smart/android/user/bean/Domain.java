// Stands in for the maker's SDK bean of the servers of the account's region.
package com.calverex.smart.android.user.bean;

public class Domain {
    private String mobileApiUrl;

    public String getMobileApiUrl() {
        return mobileApiUrl;
    }

    public void setMobileApiUrl(String mobileApiUrl) {
        this.mobileApiUrl = mobileApiUrl;
    }
}
