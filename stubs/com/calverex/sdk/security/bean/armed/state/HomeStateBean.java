// Stands in for the maker's security SDK bean of an online home's security state: its armed mode.
package com.calverex.sdk.security.bean.armed.state;

import com.calverex.sdk.security.enums.ModeType;

public class HomeStateBean extends HomeBaseStateBean {
    private ModeType armedMode;

    public ModeType getArmedMode() {
        return armedMode;
    }

    public void setArmedMode(ModeType armedMode) {
        this.armedMode = armedMode;
    }
}
