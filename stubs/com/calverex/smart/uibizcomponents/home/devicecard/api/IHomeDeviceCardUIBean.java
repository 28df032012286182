// Stand-in for the UI kit's device card display bean: what the card shows and its click callbacks.
package com.calverex.smart.uibizcomponents.home.devicecard.api;

import android.view.View;

public interface IHomeDeviceCardUIBean {

    void setDeviceNameViewText(CharSequence text);

    void setDeviceIconUrl(String url);

    void setOfflineViewVisible(int visibility);

    int getOfflineViewVisible();

    void setOfflineViewTextColor(int color);

    void setSwitchViewTextColor(int color);

    void setGroupIconViewVisible(int visibility);

    void setSwitchViewClickCallback(View.OnClickListener listener);

    void setFunctionArrowViewClickCallback(View.OnClickListener listener);
}
