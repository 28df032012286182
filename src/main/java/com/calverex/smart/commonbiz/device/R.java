package com.calverex.smart.commonbiz.device;

public final class R {
    public static final class string {
    }
}
