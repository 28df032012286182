/*
 * Result of file and files. amplitudes is a list of Strings, and transfer, summary and translate
 * are Strings too.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import java.util.List;

public class File {
    public long fileId;
    public String recordId;
    public String name;
    public long duration;
    public List<String> amplitudes;
    public String transfer;
    public String summary;
    public String translate;
}
