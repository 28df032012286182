package com.calverex.smart.device.offlinereminder.usecase.api;

public final class R {
}
