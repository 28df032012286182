// Stand-in for the call module's channel type of a call: the value a ThingCall carries as its channel type.
package com.calverex.smart.call.module.api.bean;

public enum ThingCallChannel {
    VIDEO(1),
    AUDIO(2);

    private final int value;

    ThingCallChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
