// Stand-in for the UI kit's device card view: name, offline mark, switch and group icon.
package com.calverex.smart.uibizcomponents.home.devicecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.uibizcomponents.external.ComponentBaseRoot;
import com.calverex.smart.uibizcomponents.home.devicecard.api.IHomeDeviceCard;
import com.calverex.smart.uibizcomponents.home.devicecard.api.IHomeDeviceCardUIBean;

public class HomeDeviceCardView extends ComponentBaseRoot implements IHomeDeviceCard, IHomeDeviceCardUIBean {

    private final TextView nameView;
    private final TextView offlineView;
    private final TextView switchView;
    private final ImageView groupIcon;
    private String iconUrl;

    public HomeDeviceCardView(Context context) {
        this(context, null);
    }

    public HomeDeviceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        groupIcon = new ImageView(context);
        nameView = new TextView(context);
        offlineView = new TextView(context);
        switchView = new TextView(context);
        nameView.setTextColor(0xFF333333);
        offlineView.setTextColor(0xFF707070);
        switchView.setTextColor(0xFF333333);
        offlineView.setVisibility(View.GONE);
        offlineView.setText("offline");
        column.addView(groupIcon);
        column.addView(nameView);
        column.addView(offlineView);
        column.addView(switchView);
        addView(column);
    }

    @Override
    public IHomeDeviceCardUIBean getUiConfig() {
        return this;
    }

    /** B: name, C: offline mark, E: the text column, N: group icon. */
    @Override
    public View getViewByCode(String code) {
        switch (code) {
            case "B":
                return nameView;
            case "C":
                return offlineView;
            case "E":
                return nameView.getParent() instanceof View ? (View) nameView.getParent() : null;
            case "N":
                return groupIcon;
            default:
                return null;
        }
    }

    public CharSequence getDeviceName() {
        return nameView.getText();
    }

    public String getDeviceIconUrl() {
        return iconUrl;
    }

    @Override
    public void setDeviceNameViewText(CharSequence text) {
        nameView.setText(text);
    }

    @Override
    public void setDeviceIconUrl(String url) {
        iconUrl = url;
    }

    @Override
    public void setOfflineViewVisible(int visibility) {
        offlineView.setVisibility(visibility);
    }

    @Override
    public int getOfflineViewVisible() {
        return offlineView.getVisibility();
    }

    @Override
    public void setOfflineViewTextColor(int color) {
        offlineView.setTextColor(color);
    }

    @Override
    public void setSwitchViewTextColor(int color) {
        switchView.setTextColor(color);
    }

    @Override
    public void setGroupIconViewVisible(int visibility) {
        groupIcon.setVisibility(visibility);
    }

    @Override
    public void setSwitchViewClickCallback(View.OnClickListener listener) {
        switchView.setOnClickListener(listener);
    }

    @Override
    public void setFunctionArrowViewClickCallback(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
