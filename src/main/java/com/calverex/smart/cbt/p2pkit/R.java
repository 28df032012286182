package com.calverex.smart.cbt.p2pkit;

public final class R {
    public final static class string {
    }
}
