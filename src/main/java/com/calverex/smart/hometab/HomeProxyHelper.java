package com.calverex.smart.hometab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.appshell.activity.AppShellPage;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.theme.api.AbsHomeThemeService;

/**
 * What the home page hands on: its tab page, family switches, theming of its views, the selected
 * tab across a restore, and permission and activity results for the shown tab.
 */
public final class HomeProxyHelper {

    private static final String TAG = "HomeProxyHelper";
    private static final String KEY_TAB = "home_selected_tab";

    private static AppShellPage currentPage;
    private static String restoredTab;

    private HomeProxyHelper() {
    }

    public static void onCreate(Activity activity) {
        L.i(TAG, "home created: " + activity.getClass().getSimpleName());
    }

    public static AppShellPage getCurrentPage() {
        return currentPage;
    }

    /** Switches to the family with this id, if it is one of the user's. */
    public static void switchFamily(String id) {
        AbsFamilyService service = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        if (service == null || TextUtils.isEmpty(id) || service.getHomeList() == null) {
            return;
        }
        for (HomeBean home : service.getHomeList()) {
            if (String.valueOf(home.getHomeId()).equals(id)) {
                service.switchCurrentFamily(home.getHomeId(), home.getName());
                return;
            }
        }
        L.w(TAG, "switch family: no family " + id);
    }

    /** True when the intent was a plain return to the home page with nothing to do. */
    public static boolean handleNewIntent(Activity activity, Intent intent) {
        return intent == null;
    }

    public static void beforeShowPage(Activity activity) {
        L.i(TAG, "show page, last page: " + (currentPage != null));
    }

    public static void onPageCreated(AppShellPage page) {
        currentPage = page;
        if (page != null && restoredTab != null) {
            page.selectTab(restoredTab);
            restoredTab = null;
        }
    }

    public static void applyTheme(View view, String key) {
        AbsHomeThemeService themeService = MicroContext.findServiceByName(AbsHomeThemeService.class.getName());
        if (themeService != null) {
            themeService.applyTheme(view, key);
        }
    }

    public static void release(Activity activity) {
        currentPage = null;
    }

    public static void onSaveInstanceState(Bundle outState) {
        if (currentPage != null) {
            outState.putString(KEY_TAB, currentPage.getCurrentTabName());
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        restoredTab = savedInstanceState.getString(KEY_TAB);
    }

    public static boolean canFinish(Activity activity) {
        return true;
    }

    public static void onRequestPermissionsResult(Activity activity, AppShellPage page, int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = page == null ? null : page.getCurrentFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A result the activity does not dispatch itself (dispatched false) goes to the shown tab.
     */
    public static void onActivityResult(AppShellPage page, int requestCode, int resultCode, Intent data, boolean dispatched) {
        Fragment fragment = page == null || dispatched ? null : page.getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** True when the launch was taken over; the home page starts everything itself. */
    public static boolean interceptStart(Activity activity, Intent intent, int requestCode, Bundle options) {
        return false;
    }
}
