// Stand-in for the maker's camera middleware: the addresses of a span of cloud recordings.
package com.calverex.smart.camera.middleware.cloud.bean;

import java.util.List;

public class CloudUrlsBean {
    private List<String> urls;

    public List<String> getUrls() { return urls; }
    public void setUrls(List<String> urls) { this.urls = urls; }
}
