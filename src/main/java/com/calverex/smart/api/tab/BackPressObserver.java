package com.calverex.smart.api.tab;

/** A tab page that handles the back key itself; true when it did. */
public interface BackPressObserver {

    boolean onBackPressed();
}
