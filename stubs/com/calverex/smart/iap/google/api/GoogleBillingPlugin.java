// Stand-in for the maker's Google Play billing client: no store is connected, so no product is
// ever ready and no purchase completes.
package com.calverex.smart.iap.google.api;

import android.app.Activity;
import android.util.Log;

import com.calverex.smart.iap.google.api.bean.PaymentParams;
import com.calverex.smart.iap.google.api.bean.ProductType;

public class GoogleBillingPlugin {

    private OnExpendPurchaseChangedListener listener;

    public boolean isReady(ProductType productType) {
        return false;
    }

    public void pay(Activity activity, PaymentParams params) {
        Log.w("GoogleBillingPlugin", "no billing store for " + params.getProductId());
    }

    public void setOnPurchaseChangedListener(OnExpendPurchaseChangedListener listener) {
        this.listener = listener;
    }

    public OnExpendPurchaseChangedListener getOnPurchaseChangedListener() {
        return listener;
    }
}
