package com.calverex.smart.family.businessinject;

public final class R {
    public R() {
    }
}
