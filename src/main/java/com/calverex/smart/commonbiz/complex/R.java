package com.calverex.smart.commonbiz.complex;

public final class R {
}
