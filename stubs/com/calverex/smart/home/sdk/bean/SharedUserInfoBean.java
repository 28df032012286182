// Stands in for the maker's home SDK share bean: a user a share goes to or comes from.
package com.calverex.smart.home.sdk.bean;

import java.io.Serializable;

public class SharedUserInfoBean implements Serializable {
    private long memberId;
    private String memberName;
    private String username;
    private String iconUrl;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
