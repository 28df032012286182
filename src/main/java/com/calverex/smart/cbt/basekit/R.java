package com.calverex.smart.cbt.basekit;

public final class R {
    public final static class string {
    }
}
