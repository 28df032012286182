package com.calverex.smart.intelligence.api;

public final class R {

    public static final class string {
    }

    public static final class bool {
        public static int a = 2131034381;
    }

}
