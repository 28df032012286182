// Stands in for the maker's login SDK: a verification code request (send or check).
package com.calverex.smart.login.skt.api.entity;

public class AuthCodeRequestEntity {
    private final String userName;
    private final String mobile;
    private final String countryCode;
    private final String code;
    private final String token;
    private final String sid;

    public AuthCodeRequestEntity(String userName, String mobile, String countryCode, String code, String token, String sid) {
        this.userName = userName;
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.code = code;
        this.token = token;
        this.sid = sid;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getSid() {
        return sid;
    }
}
