/*
 * Holds fileId as a String, unlike the long used in SendToNoteRequest.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class SendToNoteResult {
    public String fileId;
}
