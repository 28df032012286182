// Stands in for the maker's SDK entry point.
package com.calverex.smart.sdk;

public final class ThingSdk extends ThingBaseSdk {
    private ThingSdk() {
    }
}
