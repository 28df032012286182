// Stand-in for the maker's camera SDK: one doorbell call.
package com.calverex.smart.android.camera.sdk.bean;

public class ThingDoorBellCallModel {
    private final String devId;
    private final String messageId;
    private boolean answeredBySelf;

    public ThingDoorBellCallModel(String devId, String messageId) {
        this.devId = devId;
        this.messageId = messageId;
    }

    public String getDevId() {
        return devId;
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isAnsweredBySelf() {
        return answeredBySelf;
    }

    public void setAnsweredBySelf(boolean answeredBySelf) {
        this.answeredBySelf = answeredBySelf;
    }
}
