// Stand-in for the UI kit's home device card: its display bean and its views by code.
package com.calverex.smart.uibizcomponents.home.devicecard.api;

import android.view.View;

public interface IHomeDeviceCard {

    IHomeDeviceCardUIBean getUiConfig();

    View getViewByCode(String code);
}
