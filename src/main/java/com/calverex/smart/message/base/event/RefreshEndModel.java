package com.calverex.smart.message.base.event;

public class RefreshEndModel {
    /** source id */
    public String sourceId;
    /** whether the sender reloaded */
    public boolean needRefresh;
}
