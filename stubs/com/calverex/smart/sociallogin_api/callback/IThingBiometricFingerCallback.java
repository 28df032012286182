// Stands in for the maker's social login SDK: the result of a biometric (fingerprint) sign-in.
package com.calverex.smart.sociallogin_api.callback;

import com.calverex.smart.android.user.bean.User;

public interface IThingBiometricFingerCallback {
    void onSuccess(User user);

    void onError(String errorCode, String errorMsg);

    /** The finger was not recognised. */
    void onFailed();

    void onCancel();
}
