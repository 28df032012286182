package com.calverex.smart.energy;

public final class R {
}
