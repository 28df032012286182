// Stand-in for the maker's UI kit menu item data: the texts and click mode of a menu row.
package com.calverex.stencil.bean;

public class IMenuBean {
    private String tag;
    private String title;
    private String subTitle;
    private String click;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
