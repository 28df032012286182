package com.smart.trackcontrol;

public final class R {
}
