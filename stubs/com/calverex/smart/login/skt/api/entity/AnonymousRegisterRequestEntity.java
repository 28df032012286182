// Stands in for the maker's login SDK: the request that registers an anonymous (experience) account.
package com.calverex.smart.login.skt.api.entity;

public class AnonymousRegisterRequestEntity {
    private final String countryCode;
    private final String userName;

    public AnonymousRegisterRequestEntity(String countryCode, String userName) {
        this.countryCode = countryCode;
        this.userName = userName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getUserName() {
        return userName;
    }
}
