/*
 * Told by ThemeChange of each new family id and its home type, which is 0 when unknown.
 */
package com.calverex.smart.hometab.theme;

public interface OnFamilyChangeListener {

    void onFamilyShift(long home, int homeType);
}
