package com.calverex.smart.upgrade.bean;

/**
 * An upgrade offer: its texts, the store or download URL, and its level (3 is forced; 5 to 8 use
 * the new dialog).
 */
public class UpdateBean {
    private String title;
    private String message;
    private String url;
    private int upgradeLevel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUpgradeLevel() {
        return upgradeLevel;
    }

    public void setUpgradeLevel(int upgradeLevel) {
        this.upgradeLevel = upgradeLevel;
    }
}
