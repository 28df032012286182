/*
 * Singleton entry point that hands out authentication builders and reports whether the device can
 * run weak biometric authentication. getInstance returns the single instance kept in a nested
 * holder class. createBuilder returns a new ThingBiometricsFingerBuilder on every call.
 * checkSupport asks the androidx BiometricManager for its status and, when that succeeds, also
 * checks fingerprint enrollment through FingerprintManagerCompat.
 */
package com.calverex.smart.biometric.finger;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricManager.Authenticators;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.calverex.smart.biometric.finger.build.ThingBiometricsFingerBuilder;
import com.calverex.smart.biometricfinger.api.IBiometricsFinger;
import com.calverex.smart.biometricfinger.api.IBiometricsFingerBuilder;
import com.calverex.smart.biometricfinger.api.bean.SupportResultEnum;

public class ThingBiometricsFingerManager implements IBiometricsFinger {

    /**
     * Holder class that the JVM initializes on first access, so the instance is created lazily,
     * once, and without explicit locking.
     */
    public static class InnerThingBiometricsFingerManager {
        public static final ThingBiometricsFingerManager instance = new ThingBiometricsFingerManager();

        public static ThingBiometricsFingerManager getInstance() {
            return instance;
        }
    }

    public static ThingBiometricsFingerManager getInstance() {
        return InnerThingBiometricsFingerManager.getInstance();
    }

    private ThingBiometricsFingerManager() {
    }

    @Override
    public IBiometricsFingerBuilder createBuilder() {
        return new ThingBiometricsFingerBuilder();
    }

    @Override
    public SupportResultEnum checkSupport(Context context) {
        // Maps the status for weak biometrics onto SupportResultEnum. Any
        // status not listed below falls through to API_UNSUPPORTED.
        switch (BiometricManager.from(context).canAuthenticate(Authenticators.BIOMETRIC_WEAK)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                // Weak biometrics can be usable through a modality other than fingerprint, so
                // SUPPORT is returned only when fingerprints specifically are enrolled; otherwise
                // the result is SUPPORT_WITHOUT_DATA.
                if (FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
                    return SupportResultEnum.SUPPORT;
                }
                return SupportResultEnum.SUPPORT_WITHOUT_DATA;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return SupportResultEnum.SUPPORT_WITHOUT_DATA;
            // Both absent and temporarily unavailable hardware are reported as DEVICE_UNSUPPORTED,
            // not API_UNSUPPORTED.
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                return SupportResultEnum.DEVICE_UNSUPPORTED;
        }
        return SupportResultEnum.API_UNSUPPORTED;
    }
}
