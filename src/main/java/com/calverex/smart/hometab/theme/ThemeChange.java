/*
 * Ties the page's lifecycle to the family service's change callbacks. It registers on create and
 * unregisters on destroy, and in between turns each family change into an id and home type for one
 * OnFamilyChangeListener. It also paints the window background from the theme and holds a home
 * type that is set from outside.
 */
package com.calverex.smart.hometab.theme;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.theme.ThingTheme;

/**
 * Follows the current family: tells the listener the new family and its home type, and keeps the
 * home type the page was built for.
 */
public class ThemeChange implements DefaultLifecycleObserver, OnFamilyChangeObserver {

    private final Activity activity;
    private final OnFamilyChangeListener listener;
    /**
     * Stays -1 until setCurrentHomeType is called; nothing here updates it when the family
     * changes.
     */
    private int currentHomeType = -1;

    public ThemeChange(Activity activity, OnFamilyChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Looked up on each call rather than kept, so every method handles an absent service by
     * skipping its work or returning null.
     */
    private static AbsFamilyService familyService() {
        return MicroContext.findServiceByName(AbsFamilyService.class.getName());
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        AbsFamilyService service = familyService();
        // Without the service nothing is registered, so no family change ever arrives.
        if (service != null) {
            service.registerFamilyChangeObserver(this);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        AbsFamilyService service = familyService();
        if (service != null) {
            service.unregisterFamilyChangeObserver(this);
        }
    }

    @Override
    public void onFamilyShift(long familyId, String familyName) {
        AbsFamilyService service = familyService();
        HomeBean home = null;
        if (service != null && service.getHomeList() != null) {
            for (HomeBean bean : service.getHomeList()) {
                // There is no break, so if ids repeat, the last matching bean is used.
                if (bean.getHomeId() == familyId) {
                    home = bean;
                }
            }
        }
        Integer homeType = getHomeType(home);
        // A family missing from the list, or no service at all, gives home type 0; for example,
        // family 12 being absent gives (12, 0).
        listener.onFamilyShift(familyId, homeType == null ? 0 : homeType);
    }

    public void applyTheme() {
        // Replaces the window background with a plain colour drawable of the theme's B1 colour.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(ThingTheme.INSTANCE.getB1()));
    }

    public HomeBean getCurrentHome() {
        AbsFamilyService service = familyService();
        return service == null ? null : service.getCurrentHome();
    }

    /** The home's mode, or null without a home. */
    public Integer getHomeType(HomeBean home) {
        // Null lets callers tell a missing home apart from a real mode; onFamilyShift maps it to
        // 0.
        return home == null ? null : home.getHomeMode();
    }

    public void setCurrentHomeType(int homeType) {
        currentHomeType = homeType;
    }

    public int getCurrentHomeType() {
        return currentHomeType;
    }
}
