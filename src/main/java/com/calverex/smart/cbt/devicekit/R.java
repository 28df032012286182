package com.calverex.smart.cbt.devicekit;

public final class R {

    public final static class string {
    }

}
