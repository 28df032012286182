package com.calverex.smart.upgrade.sqlite.model;

/** A version of the app that can be installed: where to get it and how urgent it is. */
public class UpdateDO {
    private String version;
    private String url;
    private int upgradeLevel;
    public String filePath;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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
