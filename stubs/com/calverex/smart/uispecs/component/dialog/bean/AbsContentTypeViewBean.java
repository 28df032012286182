// Stand-in for the maker's UI kit dialog content bean (uispecs): one control of a dialog and its value.
package com.calverex.smart.uispecs.component.dialog.bean;

public abstract class AbsContentTypeViewBean {
    public int position;
    public Object currentObject;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getCurrentObject() {
        return currentObject;
    }

    public void setCurrentObject(Object currentObject) {
        this.currentObject = currentObject;
    }
}
