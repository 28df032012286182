// Stand-in for the maker's biometric fingerprint API: a custom fingerprint dialog.
package com.calverex.smart.biometricfinger.api.ui;

import androidx.fragment.app.DialogFragment;

public abstract class AbsBiometricsFingerDialog extends DialogFragment {
    public abstract void onDismissed();
}
