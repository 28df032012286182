package com.calverex.smart.device.offlinereminder.usecase;

public final class R {
}
