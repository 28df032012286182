package com.calverex.smart.earphone.enhance.common.api;

public final class R {
}
