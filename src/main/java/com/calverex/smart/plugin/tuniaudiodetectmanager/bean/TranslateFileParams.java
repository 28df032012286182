/*
 * Three string fields, recordType, orderBy and asc, like those in the list params.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class TranslateFileParams {
    public String recordType;
    public String orderBy;
    public String asc;
}
