// Stand-in for the maker's UI kit switch content bean (uispecs).
package com.calverex.smart.uispecs.component.dialog.bean;

import java.util.Map;

public class ContentTypeSwitchBean extends AbsContentTypeViewBean {
    private boolean first;
    private boolean chooseStatus;
    private Map<Boolean, String> switchStatus;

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

    /** The texts for off (false) and on (true). */
    public Map<Boolean, String> getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(Map<Boolean, String> switchStatus) {
        this.switchStatus = switchStatus;
    }
}
