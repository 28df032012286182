// Stand-in for the maker's app shell tab list (app shell library).
package com.calverex.smart.appshell.model;

import com.calverex.smart.appshell.config.TabConfig;

import java.util.List;

public class TabModule {
    public String defaultSelect;
    public List<TabConfig> tabList;
}
