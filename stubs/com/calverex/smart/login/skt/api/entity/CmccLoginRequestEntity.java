// Stands in for the maker's login SDK: a one-key (operator) login request.
package com.calverex.smart.login.skt.api.entity;

public class CmccLoginRequestEntity {
    private final String token;

    public CmccLoginRequestEntity(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
