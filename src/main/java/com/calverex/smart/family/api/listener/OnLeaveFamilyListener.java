package com.calverex.smart.family.api.listener;

/** Hears that the user left a home. */
public interface OnLeaveFamilyListener {

    void onLeaveFamily(long homeId);
}
