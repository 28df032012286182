// Stand-in for the maker's biometric fingerprint API: the texts of a fingerprint prompt.
package com.calverex.smart.biometricfinger.api;

public interface IBiometricsFingerUiBuilder {
    String getTitle();

    String getSubtitle();

    String getNegativeButtonText();

    String getDescription();
}
