/*
 * Describes one message class by name and text, with the message codes it covers as a list and its
 * AI tags as AITagBean entries. All four fields start as null and are read and written through
 * plain getters and setters, so callers must handle a class with no codes or tags.
 */
package com.calverex.smart.ipc.messagecenter.bean;

import java.util.List;

public class NmcClassifyTypeBean {
    private String className;
    private String describe;
    private List<String> msgCode;
    private List<AITagBean> msgTagList;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<String> getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(List<String> msgCode) {
        this.msgCode = msgCode;
    }

    public List<AITagBean> getMsgTagList() {
        return msgTagList;
    }

    public void setMsgTagList(List<AITagBean> msgTagList) {
        this.msgTagList = msgTagList;
    }
}
