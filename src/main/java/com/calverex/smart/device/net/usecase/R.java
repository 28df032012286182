package com.calverex.smart.device.net.usecase;

public final class R {

    public static final class bool {

        public static int boolResId = 2131034435;
    }
}
