/*
 * Plain getter and setter bean whose fields all start null, authState included, so readers of
 * getAuthState must expect null until setAuthState runs.
 */
package com.calverex.smart.privacy.setting.bean;

/**
 * One authorization the user can grant or withdraw: its type value, texts and state.
 */
public class AuthChoiceBean {
    /**
     * Held as a String, so type values are compared as text.
     */
    private String type;
    private String authTitle;
    private String authDesc;
    /**
     * One of the four AuthState values, or null when unset.
     */
    private AuthState authState;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthTitle() {
        return authTitle;
    }

    public void setAuthTitle(String authTitle) {
        this.authTitle = authTitle;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    public AuthState getAuthState() {
        return authState;
    }

    public void setAuthState(AuthState authState) {
        this.authState = authState;
    }
}
