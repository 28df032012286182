package com.calverex.smart.device.remove;

public final class R {
}
