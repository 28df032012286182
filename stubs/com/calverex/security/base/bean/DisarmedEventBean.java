// Stand-in for the security base library's event bean: posted on the event bus when the security
// pages close a flow (10000: the dealer binding finished).
package com.calverex.security.base.bean;

public class DisarmedEventBean {
    private final int type;

    public DisarmedEventBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
