package com.calverex.smart.cbt.playnetkit;

public final class R {
    public final static class string {
    }

}
