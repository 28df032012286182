// Stand-in for the light SDK's device tab bean (one tab of the device list and the categories it shows).
package com.calverex.light.android.scene.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LightDeviceTabListBean implements Serializable {
    private int tabOrder;
    private List<String> supportCategories = new ArrayList<>();

    public int getTabOrder() {
        return tabOrder;
    }

    public void setTabOrder(int tabOrder) {
        this.tabOrder = tabOrder;
    }

    public List<String> getSupportCategories() {
        return supportCategories;
    }

    public void setSupportCategories(List<String> supportCategories) {
        this.supportCategories = supportCategories == null ? new ArrayList<>() : supportCategories;
    }
}
