package com.calverex.smart.cbt.bizkit;

public final class R {
    public final static class string {
    }
}
