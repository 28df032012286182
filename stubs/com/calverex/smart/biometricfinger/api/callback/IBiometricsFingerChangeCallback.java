// Stand-in for the maker's biometric fingerprint API: hears that the enrolled fingerprints changed.
package com.calverex.smart.biometricfinger.api.callback;

public interface IBiometricsFingerChangeCallback {
}
