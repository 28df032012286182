// Stands in for the maker's panel SDK bean of the weakest Wi-Fi signal a product works with.
package com.calverex.smart.panel.usecase.panelmore.bean;

public class RssiExtremityBean {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
