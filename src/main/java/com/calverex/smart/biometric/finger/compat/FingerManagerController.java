/*
 * Mutable carrier that moves the prompt text and callbacks from ThingBiometricsFingerBuilder to
 * BiometricsFinger. The setters return this so the builder can chain them in one expression.
 * BiometricsFinger reads the four strings once in its constructor and reads the callback on every
 * outcome, so later changes to the callback take effect but changes to the strings do not reach an
 * already built prompt.
 */
package com.calverex.smart.biometric.finger.compat;

import android.app.Application;

import com.calverex.smart.biometricfinger.api.callback.IBiometricsFingerCallback;
import com.calverex.smart.biometricfinger.api.callback.IBiometricsFingerChangeCallback;

public class FingerManagerController {
    /**
     * Becomes the PromptInfo title, which must be non-empty or PromptInfo.build throws.
     */
    public String title;
    public String subtitle;
    public String negativeButtonText;
    public String description;
    /**
     * Read by BiometricsFinger for success, failure, error and cancel, so it must be set before
     * any outcome arrives.
     */
    public IBiometricsFingerCallback callback;
    public IBiometricsFingerChangeCallback changeCallback;
    public Application application;

    public IBiometricsFingerCallback getCallback() {
        return callback;
    }

    public FingerManagerController setChangeCallback(IBiometricsFingerChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
        return this;
    }

    public FingerManagerController setApplication(Application application) {
        this.application = application;
        return this;
    }

    public FingerManagerController setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public FingerManagerController setCallback(IBiometricsFingerCallback callback) {
        this.callback = callback;
        return this;
    }

    public FingerManagerController setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
        return this;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public FingerManagerController setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public FingerManagerController setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
