package com.calverex.smart.eaa.api;

public final class R {
    public static final class color {
    }

    public static final class string {
    }
}
