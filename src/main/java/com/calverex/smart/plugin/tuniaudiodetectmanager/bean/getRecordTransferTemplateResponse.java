/*
 * Carries a single result string, null until set.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class getRecordTransferTemplateResponse {
    public String result;
}
