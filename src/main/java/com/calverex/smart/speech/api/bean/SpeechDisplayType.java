/*
 * Three speech UI modes, each with a fixed int code (0, 1, 2) that getType returns.
 */
package com.calverex.smart.speech.api.bean;

public enum SpeechDisplayType {
    SpeechDisplayTypeNone(0),
    SpeechDisplayTypeOld(1),
    SpeechDisplayTypeGPT(2);

    private final int type;

    SpeechDisplayType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
