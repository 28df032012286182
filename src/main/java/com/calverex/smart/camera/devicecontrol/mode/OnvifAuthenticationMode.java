package com.calverex.smart.camera.devicecontrol.mode;

/**
 * Onvif authentication method; the dp value is what onvif_auth_method takes.
 */
public enum OnvifAuthenticationMode {
    DIGEST("0"),
    BASIC_DIGEST("1");

    private final String dpValue;

    OnvifAuthenticationMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
