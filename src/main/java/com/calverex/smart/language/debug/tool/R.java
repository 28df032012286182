package com.calverex.smart.language.debug.tool;

public final class R {

    public static final class drawable {

        public static int floatIcon = 2131232942;
    }
}
