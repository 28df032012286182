// Stand-in for the maker's app shell tab page (app shell library): the tab pages over a tab bar, one tab per getter of the tab config.
package com.calverex.smart.appshell.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calverex.smart.api.tab.ITabGetter;
import com.calverex.smart.appshell.config.TabConfig;

import java.util.ArrayList;
import java.util.List;

public class AppShellPage {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private static final String TAG = "AppShellPage";

    private final FragmentActivity activity;
    private final List<String> names = new ArrayList<>();
    private final List<ITabGetter> getters = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> indicators = new ArrayList<>();
    private final FrameLayout tabContent;
    private final FrameLayout aboveTabs;
    private final View divider;
    private final LinearLayout tabBar;
    private OnTabSelectedListener listener;
    private int current = -1;

    public AppShellPage(FragmentActivity activity, List<TabConfig> tabs, String defaultSelect, int containerId) {
        this.activity = activity;
        ViewGroup container = activity.findViewById(containerId);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        tabContent = new FrameLayout(activity);
        tabContent.setId(android.R.id.tabcontent);
        root.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        aboveTabs = new FrameLayout(activity);
        aboveTabs.setVisibility(View.GONE);
        root.addView(aboveTabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        divider = new View(activity);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        tabBar = new LinearLayout(activity);
        tabBar.setId(android.R.id.tabs);
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        for (TabConfig tab : tabs) {
            ITabGetter getter = newGetter(tab.tabGetter);
            Fragment fragment = getter == null ? null : getter.getFragment();
            if (fragment == null) {
                Log.w(TAG, "tab " + tab.name + " has no page");
                continue;
            }
            int position = names.size();
            names.add(tab.name);
            getters.add(getter);
            fragments.add(fragment);
            View indicator = getter.getIndicatorView(activity);
            if (indicator == null) {
                TextView title = new TextView(activity);
                title.setGravity(Gravity.CENTER);
                title.setText(tab.name);
                indicator = title;
            }
            indicator.setOnClickListener(v -> select(position));
            indicators.add(indicator);
            tabBar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        int first = names.indexOf(defaultSelect);
        if (!fragments.isEmpty()) {
            select(first < 0 ? 0 : first);
        }
    }

    private static ITabGetter newGetter(String className) {
        try {
            return (ITabGetter) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
            Log.w(TAG, "no tab getter " + className + ": " + e);
            return null;
        }
    }

    private FragmentManager manager() {
        return activity.getSupportFragmentManager();
    }

    private void commit(FragmentTransaction transaction) {
        if (manager().isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
    }

    public void select(int position) {
        if (position == current || position < 0 || position >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = manager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments.get(current));
            indicators.get(current).setSelected(false);
            getters.get(current).onLeave();
        }
        Fragment fragment = fragments.get(position);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(tabContent.getId(), fragment, names.get(position));
        }
        commit(transaction);
        current = position;
        indicators.get(position).setSelected(true);
        getters.get(position).updateCurrentFragment(fragment);
        getters.get(position).onEnter();
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    public void selectTab(String name) {
        select(names.indexOf(name));
    }

    public String getCurrentTabName() {
        return current < 0 ? null : names.get(current);
    }

    public List<String> getTabNames() {
        return names;
    }

    public List<ITabGetter> getTabGetters() {
        return getters;
    }

    public Fragment getCurrentFragment() {
        return current < 0 ? null : fragments.get(current);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public FrameLayout getTabContent() {
        return tabContent;
    }

    public FrameLayout getAboveTabsContainer() {
        return aboveTabs;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Adds the first count pages at once, hidden, instead of on their first selection. */
    public void setPreloadCount(int count) {
        FragmentTransaction transaction = manager().beginTransaction();
        for (int i = 0; i < Math.min(count, fragments.size()); i++) {
            Fragment fragment = fragments.get(i);
            if (!fragment.isAdded()) {
                transaction.add(tabContent.getId(), fragment, names.get(i)).hide(fragment);
            }
        }
        commit(transaction);
    }

    public void setTabBarElevated(boolean elevated) {
        tabBar.setElevation(elevated ? 8f : 0f);
    }

    public void setTabBarColor(int color) {
        tabBar.setBackground(new ColorDrawable(color));
    }

    public void setDivider(int color, int height) {
        divider.setBackgroundColor(color);
        divider.getLayoutParams().height = height;
        divider.requestLayout();
    }

    /** Selects the tab the intent names in its "tab" extra. */
    public void onNewIntent(Intent intent) {
        String tab = intent == null ? null : intent.getStringExtra("tab");
        if (!TextUtils.isEmpty(tab)) {
            selectTab(tab);
        }
    }

    public void onResume() {
        if (current >= 0) {
            getters.get(current).onEnter();
        }
    }

    public void onPause() {
        if (current >= 0) {
            getters.get(current).onLeave();
        }
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void release() {
        if (current >= 0) {
            getters.get(current).onLeave();
        }
        if (!activity.isDestroyed() && !manager().isDestroyed()) {
            FragmentTransaction transaction = manager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            commit(transaction);
        }
        current = -1;
    }
}
