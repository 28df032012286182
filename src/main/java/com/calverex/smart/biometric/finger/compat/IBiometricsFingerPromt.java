/*
 * Starts an authentication that uses a Cipher and can be stopped through the given
 * CancellationSignal.
 */
package com.calverex.smart.biometric.finger.compat;

import android.os.CancellationSignal;

import javax.crypto.Cipher;

public interface IBiometricsFingerPromt {
    void authenticate(CancellationSignal cancellationSignal, Cipher cipher);
}
