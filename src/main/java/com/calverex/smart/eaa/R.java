package com.calverex.smart.eaa;

public final class R {
    public static final class color {
    }

    public static final class string {
    }
}
