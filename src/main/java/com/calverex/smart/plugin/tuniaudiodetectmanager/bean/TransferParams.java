/*
 * A primitive fileId with template and language strings, none checked here.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class TransferParams {
    public long fileId;
    public String template;
    public String language;
}
