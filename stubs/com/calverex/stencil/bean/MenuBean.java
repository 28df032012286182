// Stand-in for the maker's UI kit menu bean: one row of a settings list and where it leads.
package com.calverex.stencil.bean;

public class MenuBean {
    private String title;
    private CharSequence subTitle;
    private String tag;
    private String uri;
    private IMenuBean data;
    private int switchMode;
    private String subTitleContentDesc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CharSequence getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public IMenuBean getData() {
        return data;
    }

    public void setData(IMenuBean data) {
        this.data = data;
    }

    /** 0 no switch, 1 a switch that is on, 2 a switch that is off. */
    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    /** What a screen reader says for the subtitle. */
    public void setSubTitleContentDesc(String subTitleContentDesc) {
        this.subTitleContentDesc = subTitleContentDesc;
    }
}
