// Stand-in for the maker's billing API: told when a purchase changes.
package com.calverex.smart.iap.google.api;

public interface OnExpendPurchaseChangedListener {

    void onPurchaseChanged(OnExpendOrdersCompletedListener completedListener);
}
