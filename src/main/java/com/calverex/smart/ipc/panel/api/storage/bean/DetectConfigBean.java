package com.calverex.smart.ipc.panel.api.storage.bean;

/**
 * A camera's detection settings as the storage panel shows them.
 */
public class DetectConfigBean {
}
