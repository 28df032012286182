// Stands in for the maker's login SDK core: a third-party login offered on the login pages.
package com.calverex.smart.login.core.entity;

public class SocialLoginItemEntity {
    private final String socialType;
    private final Integer iconResId;

    public SocialLoginItemEntity(String socialType, Integer iconResId) {
        this.socialType = socialType;
        this.iconResId = iconResId;
    }

    public String getSocialType() {
        return socialType;
    }

    public Integer getIconResId() {
        return iconResId;
    }
}
