// Stand-in for the maker's UI kit switch content bean (uispecs).
package com.calverex.smart.uispecs.component.dialog.bean;

public class ContentTypeSwitchBean extends AbsContentTypeViewBean {
    private boolean first;
    private boolean chooseStatus;
    private String[] switchStatus;

    public boolean getFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
        this.chooseStatus = first;
    }

    public boolean isChooseStatus() {
        return chooseStatus;
    }

    public void setChooseStatus(boolean chooseStatus) {
        this.chooseStatus = chooseStatus;
    }

    /** The texts for off and on. */
    public String[] getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String[] switchStatus) {
        this.switchStatus = switchStatus;
    }
}
