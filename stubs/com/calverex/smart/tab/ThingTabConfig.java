// Stand-in for the maker's tab bar configuration (tab library): icons, colours and style of the home tab bar.
package com.calverex.smart.tab;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calverex.smart.api.tab.bar.ITabItemUi;
import com.calverex.smart.appshell.widget.TabItemView;
import com.calverex.stencil.app.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

public final class ThingTabConfig {
    private static final ThingTabConfig INSTANCE = new ThingTabConfig();

    private final Map<String, Integer> tabIcons = new HashMap<>();
    private int normalColorRes;
    private int selectedColorRes;
    private int tabBarTintColor;
    private int tabBarColor;
    private int homeTintColor;
    private int homeBgColor;
    private String tabStyle;
    private String configPath;

    private ThingTabConfig() {
    }

    public static ThingTabConfig getInstance() {
        return INSTANCE;
    }

    /** The asset holding the tab list; null for the default. */
    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    /** Icon drawables by tab ("home", "scene", "mall", "profile"). */
    public void setTabPropertyIcon(Map<String, Integer> icons) {
        tabIcons.clear();
        if (icons != null) {
            tabIcons.putAll(icons);
        }
    }

    public int getTabIcon(String tab) {
        Integer res = tabIcons.get(tab);
        return res == null ? 0 : res;
    }

    public void setColorRes(int normalColorRes, int selectedColorRes) {
        this.normalColorRes = normalColorRes;
        this.selectedColorRes = selectedColorRes;
    }

    private static int color(int res, int fallback) {
        Context context = GlobalConfig.getApplication();
        return res == 0 || context == null ? fallback : ContextCompat.getColor(context, res);
    }

    public int getNormalColor() {
        return color(normalColorRes, 0xFF8A8A8A);
    }

    public int getSelectedColor() {
        return color(selectedColorRes, 0xFF1F7AE0);
    }

    /** Tint of the tab bar's icons and the bar's own colour. */
    public void setTabBarColors(int tintColor, int barColor) {
        this.tabBarTintColor = tintColor;
        this.tabBarColor = barColor;
    }

    /** Tint and background of the home tab. */
    public void setHomeTabColors(int tintColor, int bgColor) {
        this.homeTintColor = tintColor;
        this.homeBgColor = bgColor;
    }

    public int getTabBarTintColor() { return tabBarTintColor; }
    public int getTabBarColor() { return tabBarColor; }
    public int getHomeTintColor() { return homeTintColor; }
    public int getHomeBgColor() { return homeBgColor; }

    public void setTabStyle(String style) {
        this.tabStyle = style;
    }

    public String getTabStyle() {
        return tabStyle;
    }

    public ITabItemUi createTabItemUi(Context context) {
        return new TabItemView(context);
    }
}
