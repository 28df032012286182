/*
 * A read-only title and optional content for one row of the experience feature list. The content
 * may be null.
 */
package com.calverex.smart.login.base.bean;

public class ExperienceFeatureItemBean {
    private String title;
    private String content;

    public ExperienceFeatureItemBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
