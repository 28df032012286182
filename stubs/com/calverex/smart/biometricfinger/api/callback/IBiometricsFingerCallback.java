// Stand-in for the maker's biometric fingerprint API: hears how a fingerprint prompt ended.
package com.calverex.smart.biometricfinger.api.callback;

import javax.crypto.Cipher;

public interface IBiometricsFingerCallback {
    void onSuccess(Cipher cipher);

    void onFailed();

    void onError(String message);

    void onCancel();
}
