// Stand-in for the maker's camera middleware: the domain of one cloud service, by its key.
package com.calverex.smart.camera.middleware.cloud.bean;

public class CloudUrlBean {
    private String key;
    private String appDomain;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getAppDomain() { return appDomain; }
    public void setAppDomain(String appDomain) { this.appDomain = appDomain; }
}
