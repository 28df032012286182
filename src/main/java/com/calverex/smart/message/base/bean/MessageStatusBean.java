package com.calverex.smart.message.base.bean;

import com.calverex.smart.sdk.bean.message.MessageBean;

public class MessageStatusBean {
    private final MessageBean messageBean;
    private boolean edit;
    private boolean checked;

    public MessageStatusBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public MessageBean getMessageBean() {
        return messageBean;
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
