// Stands in for the maker's SDK privacy authorization state of the user.
package com.calverex.smart.sdk.bean.privacy;

import java.util.Map;

public class PrivacyAuthorizationBean {
    private boolean hasDefaultValue;
    private Map<AuthorizationType, Boolean> statusMap;

    /** True while the user has not chosen yet and the authorizations hold their defaults. */
    public boolean isHasDefaultValue() {
        return hasDefaultValue;
    }

    public void setHasDefaultValue(boolean hasDefaultValue) {
        this.hasDefaultValue = hasDefaultValue;
    }

    /** Whether the user granted each authorization; null before the state is known. */
    public Map<AuthorizationType, Boolean> getStatusMap() {
        return statusMap;
    }

    public void setStatusMap(Map<AuthorizationType, Boolean> statusMap) {
        this.statusMap = statusMap;
    }
}
