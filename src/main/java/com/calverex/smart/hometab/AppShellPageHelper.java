/*
 * Builds the tabbed shell page from a JSON tab config and adds a coordinator that keeps the area
 * above the tabs matched to the selected tab. The coordinator is synced to the first tab, follows
 * later selections, and is released when the activity is destroyed.
 */
package com.calverex.smart.hometab;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.api.tab.ITabGetter;
import com.calverex.smart.appshell.activity.AppShellPage;
import com.calverex.smart.appshell.config.AppShellConfigLoader;
import com.calverex.smart.appshell.config.TabConfig;
import com.calverex.smart.appshell.model.TabModule;

import java.util.ArrayList;
import java.util.List;

/** Builds the home's tab page from a tab config, with the content above the tabs following the shown tab. */
public final class AppShellPageHelper {

    private AppShellPageHelper() {
    }

    public static AppShellPage createDefaultPage(FragmentActivity activity, int containerId) {
        return createPage(activity, "tab_config.json", containerId);
    }

    public static AppShellPage createPage(FragmentActivity activity, String configPath, int containerId) {
        TabModule module = AppShellConfigLoader.loadTabModule(activity, configPath);
        // A config that fails to load, or has no tab list, gives no tabs and no default selection.
        List<TabConfig> tabs = module == null || module.tabList == null ? new ArrayList<>() : module.tabList;
        return createPage(activity, tabs, module == null ? null : module.defaultSelect, containerId);
    }

    public static AppShellPage createPage(FragmentActivity activity, List<TabConfig> tabs, String defaultSelect, int containerId) {
        AppShellPage page = new AppShellPage(activity, tabs, defaultSelect, containerId);
        AboveTabsCoordinator coordinator = new AboveTabsCoordinator(page.getAboveTabsContainer(), page.getTabContent());
        coordinator.setTabGetters(page.getTabGetters());
        coordinator.setVisible(true);
        // Syncs with the tab shown at start, because the listener set next hears only later
        // changes; a current name not in the list passes -1.
        coordinator.onTabSelected(page.getTabNames().indexOf(page.getCurrentTabName()));
        page.setOnTabSelectedListener(coordinator::onTabSelected);
        // Ties the coordinator's release to the activity's destroy, so it does not outlive the
        // page.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                coordinator.release();
            }
        });
        return page;
    }

    /** True when one of the page's tabs is a mini app's page. */
    public static boolean hasMiniAppTab(AppShellPage page) {
        if (page == null) {
            return false;
        }
        for (ITabGetter getter : page.getTabGetters()) {
            // Decides by the package prefix of the tab getter's class name.
            if (getter.getClass().getName().startsWith("com.zenlanex.smart.gzlminiapp")) {
                return true;
            }
        }
        return false;
    }
}
