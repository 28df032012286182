package com.calverex.smart.personal.core.bean;

/**
 * Where the language resource package of the app can be downloaded.
 */
public class LanguageResourceBean {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
