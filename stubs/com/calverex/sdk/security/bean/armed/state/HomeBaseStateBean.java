// Stands in for the maker's security SDK bean of a home's security state.
package com.calverex.sdk.security.bean.armed.state;

import com.calverex.sdk.security.enums.HomeStateType;

public class HomeBaseStateBean {
    private HomeStateType type;

    public HomeStateType getType() {
        return type;
    }

    public void setType(HomeStateType type) {
        this.type = type;
    }
}
