// Stands in for the operator one-key login SDK: the token a one-key authorisation gives.
package com.calverex.smart.cmccsso.bean;

public class LoginAuthBean {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
