package com.calverex.smart.device.net.usecase.api;

public final class R {
}
