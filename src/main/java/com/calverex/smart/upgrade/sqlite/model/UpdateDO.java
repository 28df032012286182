/*
 * Holds one announced release as a plain bean: version, url, desc and upgradeLevel sit behind
 * getters and setters, while filePath is a bare public field with no accessor.
 */
package com.calverex.smart.upgrade.sqlite.model;

/**
 * A published app version: its number, download address and notes.
 */
public class UpdateDO {
    /**
     * Compared by exact string equality with the installed versionName in
     * InstallPackageManager.getNewVersion, where an empty version counts as no update.
     */
    private String version;
    private String url;
    private String desc;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getUpgradeLevel() {
        return upgradeLevel;
    }

    public void setUpgradeLevel(int upgradeLevel) {
        this.upgradeLevel = upgradeLevel;
    }
}
