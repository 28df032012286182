package com.calverex.smart.ipc.panel.api.playback.banner;

/** A banner offering the camera's cloud storage: its text and the page it opens. */
public class CameraCloudBannerBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
