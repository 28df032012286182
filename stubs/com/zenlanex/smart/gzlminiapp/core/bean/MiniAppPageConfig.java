// Stand-in for the mini app engine: one page's settings from a mini app's app.json.
package com.zenlanex.smart.gzlminiapp.core.bean;

public class MiniAppPageConfig {
    private String navigationBarTitleText;
    private String navigationBarTextStyle = "black";
    private String navigationBarBackgroundColor = "#FFFFFF";
    private String backgroundColor = "#FFFFFF";
    private String navigationStyle = "default";
    private String navigationBarLeftImage;
    private boolean enablePullDownRefresh;
    private boolean hideHomeButton;
    private boolean hideMenuButton;
    private boolean manualHideLoading;

    public MiniAppPageConfig() {
    }

    public MiniAppPageConfig(String navigationBarTitleText) {
        this.navigationBarTitleText = navigationBarTitleText;
    }

    public String getNavigationBarTitleText(Object miniApp) {
        return navigationBarTitleText;
    }

    public void setNavigationBarTitleText(String text) {
        navigationBarTitleText = text;
    }

    public String getNavigatorBarTextColor(Object themeMode) {
        return "white".equals(navigationBarTextStyle) ? "#FFFFFF" : "#000000";
    }

    public String getNavigationBarBackgroundColor(Object themeMode) {
        return navigationBarBackgroundColor;
    }

    public String getBackgroundColor(String miniAppId) {
        return backgroundColor;
    }

    public void setBackgroundColor(String color) {
        backgroundColor = color;
    }

    public String getNavigationStyleValue() {
        return navigationStyle;
    }

    public void setNavigationStyle(String style) {
        navigationStyle = style;
    }

    public boolean isNavigationStyleCustom() {
        return "custom".equals(navigationStyle);
    }

    public String getNavigationBarLeftImage() {
        return navigationBarLeftImage;
    }

    public boolean isEnablePullDownRefresh() {
        return enablePullDownRefresh;
    }

    public void setEnablePullDownRefresh(boolean enable) {
        enablePullDownRefresh = enable;
    }

    public boolean isHideHomeButton() {
        return hideHomeButton;
    }

    public boolean isHideMenuButton() {
        return hideMenuButton;
    }

    public boolean isManualHideLoading() {
        return manualHideLoading;
    }
}
