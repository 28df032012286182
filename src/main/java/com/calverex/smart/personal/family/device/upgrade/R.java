package com.calverex.smart.personal.family.device.upgrade;

public final class R {
}
