package com.calverex.smart.earphone.enhance.common;

public final class R {
}
