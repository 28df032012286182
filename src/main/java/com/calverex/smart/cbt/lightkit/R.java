package com.calverex.smart.cbt.lightkit;

public final class R {

    public final static class string {
    }

}
