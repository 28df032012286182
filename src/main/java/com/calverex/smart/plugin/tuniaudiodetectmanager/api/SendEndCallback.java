package com.calverex.smart.plugin.tuniaudiodetectmanager.api;

/**
 * Told when a plugin event has been handed to the mini app.
 */
public interface SendEndCallback {
    void onSendEnd();
}
