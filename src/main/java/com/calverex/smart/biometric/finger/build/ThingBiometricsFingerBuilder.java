/*
 * Collects the UI text and callbacks, then runs one authentication with a Cipher supplied by the
 * caller. authenticate copies the UI builder's strings and both callbacks into a
 * FingerManagerController, wraps that controller in a BiometricsFinger prompt, and gives the
 * prompt a CancellationSignal that is kept on this builder. setUiBuilder must be called before
 * authenticate, because authenticate dereferences uiBuilder directly.
 */
package com.calverex.smart.biometric.finger.build;

import android.os.CancellationSignal;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.biometric.finger.compat.BiometricsFinger;
import com.calverex.smart.biometric.finger.compat.FingerManagerController;
import com.calverex.smart.biometric.finger.compat.IBiometricsFingerPromt;
import com.calverex.smart.biometricfinger.api.IBiometricsFingerBuilder;
import com.calverex.smart.biometricfinger.api.IBiometricsFingerUiBuilder;
import com.calverex.smart.biometricfinger.api.callback.IBiometricsFingerCallback;
import com.calverex.smart.biometricfinger.api.callback.IBiometricsFingerChangeCallback;
import com.calverex.smart.biometricfinger.api.ui.AbsBiometricsFingerDialog;

import javax.crypto.Cipher;

public class ThingBiometricsFingerBuilder implements IBiometricsFingerBuilder {

    public IBiometricsFingerUiBuilder uiBuilder;

    public IBiometricsFingerCallback callback;

    public IBiometricsFingerChangeCallback changeCallback;

    @Nullable
    public AbsBiometricsFingerDialog dialog;

    /**
     * Kept across authenticate calls so that a signal that has not been cancelled is reused;
     * BiometricsFinger cancels it when authentication succeeds or errors.
     */
    public CancellationSignal cancellationSignal;


    @Override
    public IBiometricsFingerBuilder setUiBuilder(IBiometricsFingerUiBuilder uiBuilder) {
        this.uiBuilder = uiBuilder;
        return this;
    }

    @Override
    public IBiometricsFingerBuilder setCallback(IBiometricsFingerCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    @RequiresApi
    public void authenticate(FragmentActivity activity, Cipher cipher) {
        // A new controller is built on every call, so changes made to uiBuilder or callback
        // between calls take effect on the next authenticate.
        FingerManagerController controller = new FingerManagerController()
                .setApplication(activity.getApplication())
                .setTitle(uiBuilder.getTitle())
                .setSubtitle(uiBuilder.getSubtitle())
                .setNegativeButtonText(uiBuilder.getNegativeButtonText())
                .setDescription(uiBuilder.getDescription())
                .setChangeCallback(changeCallback)
                .setCallback(callback);
        IBiometricsFingerPromt iBiometricsFingerPromt = createPrompt(activity, dialog, controller);
        if (iBiometricsFingerPromt != null) {
            // Reuse the signal unless it has already been cancelled
            if (cancellationSignal == null) {
                cancellationSignal = new CancellationSignal();
            }
            // A previous authentication that ended in success or error has cancelled the shared
            // signal; for example, on a second call isCanceled() is true, so it is replaced here
            // before being handed on.
            if (cancellationSignal.isCanceled()) {
                cancellationSignal = new CancellationSignal();
            }
            iBiometricsFingerPromt.authenticate(cancellationSignal, cipher);
        }
    }

    /**
     * Builds a BiometricsFinger around the activity and controller; the dialog argument plays no
     * part in what is returned.
     */
    public final IBiometricsFingerPromt createPrompt(FragmentActivity activity,
                                                     @Nullable AbsBiometricsFingerDialog dialog, FingerManagerController controller) {
        return new BiometricsFinger(activity, controller);
    }
}
