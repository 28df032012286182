// Stands in for the maker's smart SDK entry point.
package com.calverex.smart.android.base;

import com.calverex.smart.sdk.ThingBaseSdk;

public final class ThingSmartSdk extends ThingBaseSdk {
    private ThingSmartSdk() {
    }
}
