/*
 * Describes the host app and device environment as plain fields with getters and setters. It also
 * declares three abstract screen metrics that each subclass must supply. TUNIContext.getExtraEnv
 * substitutes a default subclass that returns zero heights and empty display info when none has
 * been set. TUNIReportUtils reads appVersion from here to stamp every report, so it is null until
 * setAppVersion runs.
 */
package com.calverex.android.universal.base;

public abstract class TUNIExtraEnv {
    public String appVersion;
    public String buildNumber;
    public String language;
    public String region;
    public String appName;
    public String timeZone;
    public String packageName;
    public String osVersion;
    public String deviceModel;
    /**
     * The only primitive field, so it reads 0 when unset, while every String field reads null.
     */
    public int sdkVersion;
    public String platform;
    public String deviceId;
    public String appKey;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getLanguage() {
        return language;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRegion() {
        return region;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Deprecated
    public void setDeviceModel(String deviceModel){
        this.deviceModel = deviceModel;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * A subclass must implement this; the default in TUNIContext returns 0.
     */
    public abstract int getStatusBarHeight();

    public abstract int getNavigationBarHeight();

    /**
     * The default in TUNIContext returns an empty string.
     */
    public abstract String getDisplayInfo();
}
