package com.calverex.smart.activator.scan.qrcode.constants;

public final class ScanConstant {
    /** The older name of the device_net_conn_bind_thinglink action. */
    public static final String ACTION_BIND_IOT_LINK = "device_net_conn_bind_iot_link";

    private ScanConstant() {
    }
}
