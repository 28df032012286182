/*
 * An event carrying one count, fixed when it is built.
 */
package com.calverex.smart.message.base.event;

public class MessageInEdit {
    public final int count;

    public MessageInEdit(int count) {
        this.count = count;
    }
}
