package com.calverex.smart.ipc.panel.api.recognition.bean;

/** The state of a camera's recognition service (bird identification and the like). */
public enum RecognitionServiceEnum {
    NOT_OPENED, RUNNING, EXPIRED
}
