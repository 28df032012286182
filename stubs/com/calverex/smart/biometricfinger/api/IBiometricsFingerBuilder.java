// Stand-in for the maker's biometric fingerprint API: builds and starts one fingerprint prompt.
package com.calverex.smart.biometricfinger.api;

import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.biometricfinger.api.callback.IBiometricsFingerCallback;

import javax.crypto.Cipher;

public interface IBiometricsFingerBuilder {
    IBiometricsFingerBuilder setUiBuilder(IBiometricsFingerUiBuilder uiBuilder);

    IBiometricsFingerBuilder setCallback(IBiometricsFingerCallback callback);

    void authenticate(FragmentActivity activity, Cipher cipher);
}
