/*
 * An event carrying one message type, fixed when it is built.
 */
package com.calverex.smart.message.base.event;

public class RefreshMsgTab {
    public final int msgType;

    public RefreshMsgTab(int msgType) {
        this.msgType = msgType;
    }
}
