package com.calverex.smart.cbt.homekit;

public final class R {

    public final static class string {
    }

}
