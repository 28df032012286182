/*
 * Single-method observer of a home shift, given the home's id and name.
 */
package com.calverex.smart.commonbiz.api.family;

public interface OnFamilyChangeObserver {
    void onFamilyShift(long familyId, String familyName);
}
