// Stands in for the maker's UI kit: the look of a linear home device card.
package com.calverex.smart.uibizcomponents.homedevicelinearcard.feature;

public class HomeDeviceLinearCardFeatureBean {
    private int bleOfflineColor;
    private int switchOpenColor;
    private int switchCloseColor;
    private String iconfontStyle;

    public int getBleOfflineColor() {
        return bleOfflineColor;
    }

    public void setBleOfflineColor(int bleOfflineColor) {
        this.bleOfflineColor = bleOfflineColor;
    }

    public int getSwitchOpenColor() {
        return switchOpenColor;
    }

    public void setSwitchOpenColor(int switchOpenColor) {
        this.switchOpenColor = switchOpenColor;
    }

    public int getSwitchCloseColor() {
        return switchCloseColor;
    }

    public void setSwitchCloseColor(int switchCloseColor) {
        this.switchCloseColor = switchCloseColor;
    }

    public String getIconfontStyle() {
        return iconfontStyle;
    }

    public void setIconfontStyle(String iconfontStyle) {
        this.iconfontStyle = iconfontStyle;
    }
}
