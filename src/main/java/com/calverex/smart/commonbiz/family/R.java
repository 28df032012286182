package com.calverex.smart.commonbiz.family;

public final class R {
    public static final class string {
        public static int stringIdFirst = 2131953858;
        public static int stringIdSecond = 2131958914;
    }
}
