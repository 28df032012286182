// Stand-in for the maker's user SDK: the cloud region's addresses of the user's account.
package com.calverex.smart.android.user.bean;

public class Domain {
    /** The cloud stand-in's API address: the setting smart.cloud.api.url, else this machine. */
    private String mobileApiUrl = System.getProperty("smart.cloud.api.url", "https://127.0.0.1");

    private String regionCode;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getMobileApiUrl() {
        return mobileApiUrl;
    }

    public void setMobileApiUrl(String mobileApiUrl) {
        this.mobileApiUrl = mobileApiUrl;
    }
}
