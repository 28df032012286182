// Stands in for the maker's SDK privacy authorization state of the user.
package com.calverex.smart.sdk.bean.privacy;

public class PrivacyAuthorizationBean {
    private boolean hasDefaultValue;

    /** True while the user has not chosen yet and the authorizations hold their defaults. */
    public boolean isHasDefaultValue() {
        return hasDefaultValue;
    }

    public void setHasDefaultValue(boolean hasDefaultValue) {
        this.hasDefaultValue = hasDefaultValue;
    }
}
