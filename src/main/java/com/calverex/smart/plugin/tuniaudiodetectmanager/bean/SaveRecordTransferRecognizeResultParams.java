/*
 * A primitive recordTransferId paired with one text string.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class SaveRecordTransferRecognizeResultParams {
    public long recordTransferId;
    public String text;
}
