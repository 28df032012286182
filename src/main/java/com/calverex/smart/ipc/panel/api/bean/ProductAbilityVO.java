package com.calverex.smart.ipc.panel.api.bean;

/** Whether a product ability is open for a device. */
public class ProductAbilityVO {
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
