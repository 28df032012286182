package com.calverex.test.service.oppo_push;

public final class R {
    public static final class string {
    }
}
