// Stand-in for the maker's biometric fingerprint API: the fingerprint entry of the app.
package com.calverex.smart.biometricfinger.api;

import android.content.Context;

import com.calverex.smart.biometricfinger.api.bean.SupportResultEnum;

public interface IBiometricsFinger {
    IBiometricsFingerBuilder createBuilder();

    SupportResultEnum checkSupport(Context context);
}
