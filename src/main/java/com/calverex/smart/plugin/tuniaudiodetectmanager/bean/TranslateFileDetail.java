/*
 * Holds exactly the same nine fields as TranslateFile; fileId, duration and createTime are
 * primitive longs that default to 0.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import com.calverex.smart.ai.business.translation.bean.TranslationDetail;

import java.util.List;

public class TranslateFileDetail {
    public long fileId;
    public String recordId;
    public String name;
    public long duration;
    public List<String> amplitudes;
    public String originalLanguage;
    public String targetLanguage;
    public List<TranslationDetail> translateResult;
    public long createTime;
}
