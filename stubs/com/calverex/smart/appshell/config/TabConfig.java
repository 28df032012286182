// Stand-in for the maker's app shell tab entry (app shell library): one tab of the home page.
package com.calverex.smart.appshell.config;

public class TabConfig {
    public int index;
    public String name;
    /** Class name of the tab's getter, which makes the tab's page. */
    public String tabGetter;
}
