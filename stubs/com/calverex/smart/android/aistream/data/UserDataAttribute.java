// Stand-in for the maker's AI stream SDK: one attribute of the user's data sent with a session.
package com.calverex.smart.android.aistream.data;

public class UserDataAttribute {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
