package com.calverex.smart.cdm.keepalive.strategy;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.sdk.bean.DeviceBean;

/**
 * Beacons change their address, so from Android 13 on they are found by manufacturer data; every
 * other device by its MAC.
 */
public final class KeepAliveStrategyResolver {

    private KeepAliveStrategyResolver() {
    }

    @NonNull
    public static KeepAliveStrategy resolve(@Nullable DeviceBean deviceBean, int bleDeviceType) {
        if (deviceBean != null && deviceBean.isBeacon()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return KeepAliveStrategy.CDM_MFD_SCAN;
        }
        return KeepAliveStrategy.CDM_BY_MAC;
    }
}
