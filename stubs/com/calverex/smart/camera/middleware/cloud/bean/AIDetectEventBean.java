// Stand-in for the maker's camera middleware: an AI event kind a camera can detect.
package com.calverex.smart.camera.middleware.cloud.bean;

public class AIDetectEventBean extends AIEventBean {
    private int orderValue;
    private boolean selected;

    public int getOrderValue() { return orderValue; }
    public void setOrderValue(int orderValue) { this.orderValue = orderValue; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
