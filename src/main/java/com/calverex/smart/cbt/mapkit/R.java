package com.calverex.smart.cbt.mapkit;

public final class R {

    public final static class string {
    }

    public static final class dimen {
    }

    public static final class color {
    }
}
