// Stand-in for the maker's device SDK: an icon a group can take, by its url and its cloud key.
package com.calverex.smart.interior.device.bean;

public class GroupIcon {
    private final String url;
    private final String cloudKey;
    private final boolean isDefault;

    public GroupIcon(String url, String cloudKey, boolean isDefault) {
        this.url = url;
        this.cloudKey = cloudKey;
        this.isDefault = isDefault;
    }

    public String getUrl() {
        return url;
    }

    public String getCloudKey() {
        return cloudKey;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
