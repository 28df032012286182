/*
 * Wraps one row of a message list, with edit and checked flags kept per row for the list's edit
 * mode. Only the MessageBean constructor fills day and month, by formatting the message time. The
 * other constructors leave the bean, day and month null. Type, day and month then stay as set
 * until their setters change them.
 */
package com.calverex.smart.message.base.bean;

import com.calverex.smart.message.base.utils.TimeUtils;
import com.calverex.smart.sdk.bean.message.MessageBean;

/**
 * One row of a message list: a message (type 4), a day header (type 1) or the loading row (type 100).
 */
public class MessageStatusBean {
    private MessageBean messageBean;
    private boolean edit;
    private boolean checked;
    private int type;
    private String day;
    private String month;

    public MessageStatusBean() {
    }

    /**
     * Used for rows without a message; getTitle returns null for them.
     */
    public MessageStatusBean(int type) {
        this.type = type;
    }

    /**
     * getTime() is taken as seconds: 1700000000 becomes 1700000000000 ms before formatting. A null
     * bean throws NullPointerException here.
     */
    public MessageStatusBean(MessageBean messageBean) {
        this.messageBean = messageBean;
        this.type = 4;
        this.day = TimeUtils.formatDay(messageBean.getTime() * 1000L);
        this.month = TimeUtils.formatMonth(messageBean.getTime() * 1000L);
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public MessageBean getData() {
        return messageBean;
    }

    /**
     * Replaces only the bean; type, day and month keep their earlier values.
     */
    public void setData(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTitle() {
        return messageBean == null ? null : messageBean.getMsgTypeContent();
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
