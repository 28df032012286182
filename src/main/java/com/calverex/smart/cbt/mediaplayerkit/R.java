package com.calverex.smart.cbt.mediaplayerkit;

public final class R {
    public final static class string {
    }
}
