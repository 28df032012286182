package com.calverex.smart.earphone.enhance.api;

public final class R {
}
