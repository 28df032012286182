package com.calverex.smart.message.base.event;

public class RefreshEndModel {
    /** source id */
    public String a;
    /** whether the sender reloaded */
    public boolean b;
}
