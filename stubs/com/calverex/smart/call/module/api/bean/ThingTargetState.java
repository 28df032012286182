// Stand-in for the maker's call module: state of the other side of a call.
package com.calverex.smart.call.module.api.bean;

public enum ThingTargetState {
    UNKNOWN,
    ANSWER,
    ALREADY_ANSWERED,
    OTHER_ANSWERED,
    ALREADY_REJECTED,
    CANCEL,
    BUSY,
    HANG_UP,
    STOP,
    ERROR
}
