/*
 * Mutable holder for one public text string, null until set.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class GetRecordTransferRecognizeResultResponse {
    public String text;
}
