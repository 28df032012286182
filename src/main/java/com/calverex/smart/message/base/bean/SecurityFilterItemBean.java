package com.calverex.smart.message.base.bean;

/** One choice of the alarm message filter: an event (type 1, by message code) or a device (type 2). */
public class SecurityFilterItemBean {
    private String id;
    private String name;
    private int type;
    private boolean selected;

    public SecurityFilterItemBean(String id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
