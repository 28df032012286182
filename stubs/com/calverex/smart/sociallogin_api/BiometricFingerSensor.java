// Stands in for the maker's social login SDK's biometric sign-in on this device's fingerprint
// sensor: the fingers enrolled on the device (enroll) and a finger laid on the sensor (touch) are the
// device's own events. A sign-in waits for a finger: an enrolled one signs the account in through the
// sign-in server, another is not recognised and the sensor waits on; with no finger enrolled the
// device has no biometrics to offer.
package com.calverex.smart.sociallogin_api;

import android.app.Activity;

import com.calverex.smart.android.user.QrLoginServer;
import com.calverex.smart.sociallogin_api.callback.IThingBiometricFingerCallback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class BiometricFingerSensor implements IThingBiometricFingerLogin {
    private static final Set<String> ENROLLED = new CopyOnWriteArraySet<>();
    private static String waitingUid;
    private static String waitingCountryCode;
    private static IThingBiometricFingerCallback waiting;

    @Override
    public void fingerLogin(Activity activity, String uid, String secretKey, String countryCode,
                            IThingBiometricFingerCallback callback) {
        if (ENROLLED.isEmpty()) {
            callback.onError("ERROR_UNSUPPORT_BIOMETRIC", "no fingerprint enrolled");
            return;
        }
        waitingUid = uid;
        waitingCountryCode = countryCode;
        waiting = callback;
    }

    public static void enroll(String finger) {
        ENROLLED.add(finger);
    }

    /** A finger laid on the sensor. */
    public static void touch(String finger) {
        IThingBiometricFingerCallback callback = waiting;
        if (callback == null) {
            return;
        }
        if (!ENROLLED.contains(finger)) {
            callback.onFailed();
            return;
        }
        waiting = null;
        callback.onSuccess(QrLoginServer.account(waitingUid, waitingCountryCode));
    }

    /** Removes the enrolled fingers and any waiting sign-in. */
    public static void reset() {
        ENROLLED.clear();
        waiting = null;
    }
}
