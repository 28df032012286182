/*
 * Single callback telling tool bars whether to show the family name.
 */
package com.calverex.smart.commonbiz.api.family;

public interface OnFamilyUpdateToolBarObserver {
    void onShowFamilyName(boolean show);
}
