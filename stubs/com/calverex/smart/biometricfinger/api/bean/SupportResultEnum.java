// Stand-in for the maker's biometric fingerprint API: whether the device can use fingerprints.
package com.calverex.smart.biometricfinger.api.bean;

public enum SupportResultEnum {
    SUPPORT,
    SUPPORT_WITHOUT_DATA,
    DEVICE_UNSUPPORTED,
    API_UNSUPPORTED
}
