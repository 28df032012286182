package com.calverex.smart.cbt.avideokit;

public final class R {
    public final static class string {
    }
}
