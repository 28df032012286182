package com.calverex.smart.message.base.event;

public class DeleteEndModel {
    /** source id of the deleted messages */
    public String sourceId;
}
