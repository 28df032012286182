// Stands in for the maker's social login SDK: biometric (fingerprint) sign-in. This host has no
// fingerprint sensor, so every attempt answers that biometrics are unsupported.
package com.calverex.smart.sociallogin_api;

import android.app.Activity;

import com.calverex.smart.sociallogin_api.callback.IThingBiometricFingerCallback;

public interface IThingBiometricFingerLogin {
    void fingerLogin(Activity activity, String uid, String secretKey, String countryCode,
                     IThingBiometricFingerCallback callback);

    IThingBiometricFingerLogin NO_SENSOR = (activity, uid, secretKey, countryCode, callback) ->
            callback.onError("ERROR_UNSUPPORT_BIOMETRIC", "no fingerprint sensor");
}
