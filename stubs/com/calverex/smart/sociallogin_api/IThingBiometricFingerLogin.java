// Stands in for the maker's social login SDK: biometric (fingerprint) sign-in; BiometricFingerSensor
// serves it.
package com.calverex.smart.sociallogin_api;

import android.app.Activity;

import com.calverex.smart.sociallogin_api.callback.IThingBiometricFingerCallback;

public interface IThingBiometricFingerLogin {
    void fingerLogin(Activity activity, String uid, String secretKey, String countryCode,
                     IThingBiometricFingerCallback callback);
}
