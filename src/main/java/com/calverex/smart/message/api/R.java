package com.calverex.smart.message.api;

public final class R {
    public static final class string {
    }
}
