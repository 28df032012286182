/*
 * Holds one AI tag as a code, its description text and an icon URL, with plain getters and setters
 * and no checks. The two-argument constructor leaves iconUrl null until setIconUrl is called.
 */
package com.calverex.smart.ipc.messagecenter.bean;

public class AITagBean {
    private String code;
    private String description;
    private String iconUrl;

    public AITagBean() {
    }

    public AITagBean(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
