/*
 * Carries one primitive long fileId, defaulting to 0 when unset.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class SendToNoteRequest {
    public long fileId;
}
