package com.calverex.smart.privacy.setting.plug;

/**
 * One system permission row of the privacy settings: its title, what it is for, and whether the
 * app holds it.
 */
public class PrivacySettingBean {
    private final String title;
    private final String subTitle;
    private final boolean enabled;

    public PrivacySettingBean(String title, String subTitle, boolean enabled) {
        this.title = title;
        this.subTitle = subTitle;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
