/*
 * Single callback that receives a home's id and name together.
 */
package com.calverex.smart.commonbiz.api.family;

public interface OnCurrentFamilyGetter {
    void onCurrentFamilyInfoGet(long id, String name);
}
