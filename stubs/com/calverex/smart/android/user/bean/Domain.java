// Stand-in for the maker's user SDK: the cloud region's addresses of the user's account.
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
