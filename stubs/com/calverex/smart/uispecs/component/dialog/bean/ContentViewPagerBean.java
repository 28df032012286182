// Stand-in for the maker's UI kit dialog page bean (uispecs): one page of a paged dialog.
package com.calverex.smart.uispecs.component.dialog.bean;

public class ContentViewPagerBean {
    private String title;
    private ContentTypeEnum contentType;
    private AbsContentTypeViewBean contentTypeViewBean;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public ContentTypeEnum getContentType() { return contentType; }
    public void setContentType(ContentTypeEnum contentType) { this.contentType = contentType; }
    public AbsContentTypeViewBean getContentTypeViewBean() { return contentTypeViewBean; }
    public void setContentTypeViewBean(AbsContentTypeViewBean bean) { this.contentTypeViewBean = bean; }
}
