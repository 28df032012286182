package com.zenlanex.smart.gzlminiapp.gzllogmanager.bean;

/**
 * A mini app log point: its code, level (debug, info, warn, error), module and message, and
 * whether it is also reported as an event.
 */
public interface IGZLLogErrorCode {

    String getCode();

    boolean getEvent();

    String getLevel();

    String getModule();

    String getMsg();
}
