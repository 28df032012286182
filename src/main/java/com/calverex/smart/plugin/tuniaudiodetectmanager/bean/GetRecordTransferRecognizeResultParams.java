/*
 * Request for getRecordTransferRecognizeResult: a long recordTransferId and an int from.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class GetRecordTransferRecognizeResultParams {
    public long recordTransferId;
    public int from;
}
