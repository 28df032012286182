// Stand-in for the business UI kit's component styles (template versions).
package com.calverex.smart.uibizcomponents;

public enum UiBizComponentsStyle {
    STYLE_1(1),
    STYLE_2(2),
    STYLE_3(3),
    STYLE_4(4),
    STYLE_5(5),
    STYLE_6(6);

    public final int no;

    UiBizComponentsStyle(int no) {
        this.no = no;
    }

    public int getNo() {
        return no;
    }
}
