package com.calverex.smart.device.offlinereminder.data;

public final class R {
}
