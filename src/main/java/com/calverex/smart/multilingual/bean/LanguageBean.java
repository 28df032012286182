package com.calverex.smart.multilingual.bean;

/**
 * One language the app offers: its display name (type) and its locale code.
 */
public class LanguageBean {
    private String type;
    private String code;

    public LanguageBean(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }
}
