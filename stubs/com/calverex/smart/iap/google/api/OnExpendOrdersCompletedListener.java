// Stand-in for the maker's billing API: told the orders that a purchase completed.
package com.calverex.smart.iap.google.api;

public interface OnExpendOrdersCompletedListener {

    void onOrdersCompleted(Object orders);
}
