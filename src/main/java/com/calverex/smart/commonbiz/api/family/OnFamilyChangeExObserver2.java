/*
 * Extends OnFamilyChangeObserver with more home events: general changes, having no home, updates
 * to the home list, and the current home being renamed or removed. Every method, the inherited
 * onFamilyShift included, has an empty default, so an implementer overrides only what it needs.
 */
package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.home.sdk.bean.HomeBean;
import java.util.List;

public interface OnFamilyChangeExObserver2 extends OnFamilyChangeObserver {
    @Override
    default void onFamilyShift(long familyId, String familyName) {
    }

    default void onFamilyChanged() {
    }

    default void onNotifyNoneFamily(boolean whenFamilyRemove) {
    }

    default void onNotifyNoneFamily() {
    }

    default void onNotifyAvailableFamiliesChanged(List<HomeBean> families, HomeBean currentFamily) {
    }

    default void onFamilyListUpdated(List<HomeBean> families, HomeBean currentFamily) {
    }

    default void onCurrentFamilyNameChanged(String familyName) {
    }

    default void onCurrentFamilyRemoved(long familyId, String familyName, boolean byCurrentUser) {
    }
}
