// Stands in for the maker's login SDK core: a third-party login request.
package com.calverex.smart.login.core.entity;

public class SocialLoginEntity {
    private final String type;
    private final String countryCode;

    public SocialLoginEntity(String type, String countryCode) {
        this.type = type;
        this.countryCode = countryCode;
    }

    public String getType() {
        return type;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
