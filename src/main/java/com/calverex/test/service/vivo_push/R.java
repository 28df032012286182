package com.calverex.test.service.vivo_push;

public final class R {
    public static final class string {
    }
}
