/*
 * Adapts the androidx BiometricPrompt to the IBiometricsFingerPromt interface. The constructor
 * builds the prompt with an inner callback and builds the PromptInfo from the controller's
 * strings. authenticate stores the given CancellationSignal and starts the prompt with the Cipher
 * wrapped in a CryptoObject. The inner callback sends each outcome to the controller's
 * IBiometricsFingerCallback and cancels the stored signal once authentication ends in success or
 * error.
 */
package com.calverex.smart.biometric.finger.compat;

import android.app.Activity;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import javax.crypto.Cipher;

public class BiometricsFinger implements IBiometricsFingerPromt {
    public final Activity activity;
    public FingerManagerController controller;
    public BiometricPrompt prompt;
    public BiometricPrompt.PromptInfo promptInfo;
    public CancellationSignal cancellationSignal;

    public BiometricsFinger(FragmentActivity activity, FingerManagerController controller) {
        this.activity = activity;
        this.controller = controller;
        // BiometricPrompt is built from the FragmentActivity so it can attach its own fragment;
        // its callbacks run on the inner class, which reads controller and cancellationSignal from
        // this instance.
        this.prompt = new BiometricPrompt(activity, new BiometricPromptCallbackImpl());
        // With confirmation not required, passive biometrics succeed without an extra tap;
        // PromptInfo.build rejects an empty title, and also an empty negative button text when
        // device credentials are not allowed.
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(controller.getTitle())
                .setSubtitle(controller.getSubtitle())
                .setNegativeButtonText(controller.getNegativeButtonText())
                .setConfirmationRequired(false)
                .setDescription(controller.getDescription())
                .build();

    }

    @Override
    public void authenticate(@androidx.annotation.NonNull CancellationSignal cancellationSignal,
                             Cipher cipher) {
        // The signal is only stored so the callbacks can cancel it; the prompt itself is started
        // without it.
        this.cancellationSignal = cancellationSignal;
        prompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(cipher));
    }

    public class BiometricPromptCallbackImpl extends BiometricPrompt.AuthenticationCallback {
        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
            // The returned cipher is the one passed to authenticate, now usable with a key that
            // requires user authentication.
            controller.getCallback().onSuccess(result.getCryptoObject().getCipher());
        }

        @Override
        public void onAuthenticationError(int errorCode, @androidx.annotation.NonNull CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
            // Both user dismissal and system cancellation map to onCancel; every other error code
            // goes to onError with the system message as text.
            if (BiometricPrompt.ERROR_USER_CANCELED == errorCode || BiometricPrompt.ERROR_CANCELED == errorCode) {
                controller.getCallback().onCancel();
            } else {
                controller.getCallback().onError(errString.toString());
            }

        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            controller.getCallback().onFailed();
        }
    }
}
