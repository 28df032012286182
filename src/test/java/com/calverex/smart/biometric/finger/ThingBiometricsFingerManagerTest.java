/*
 * Tests the fingerprint module against Robolectric shadows. Support is read from the package
 * feature, the biometric manager and the enrolled fingerprints, and the result changes as these
 * are set. Prompt errors are routed by error code to the controller's callback. The default dialog
 * fills its views from the bundle arguments it is shown with.
 */
package com.calverex.smart.biometric.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.biometric.finger.compat.BiometricsFinger;
import com.calverex.smart.biometric.finger.compat.FingerManagerController;
import com.calverex.smart.biometric.finger.ui.DefaultFingerDialog;
import com.calverex.smart.biometricfinger.api.bean.SupportResultEnum;
import com.calverex.smart.biometricfinger.api.callback.IBiometricsFingerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class ThingBiometricsFingerManagerTest {

    /** A usable sensor without fingerprints is support without data; an enrolled fingerprint makes it support. */
    @Test
    public void supportFollowsTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // The system feature and the biometric manager are set first, and the first check is
        // asserted with only these in place.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        assertEquals(SupportResultEnum.SUPPORT_WITHOUT_DATA, ThingBiometricsFingerManager.getInstance().checkSupport(context));

        // The fingerprint manager's shadow is set separately: hardware present and one enrolled
        // fingerprint.
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // The same singleton is asked again, so the second result reflects the changed device
        // state.
        assertEquals(SupportResultEnum.SUPPORT, ThingBiometricsFingerManager.getInstance().checkSupport(context));
    }

    /** A prompt's cancel goes to onCancel, other errors to onError with their text. */
    @Test
    public void promptErrorsReachTheCallback() {
        List<String> heard = new ArrayList<>();
        // The controller is built fluently, and the callback records each event as a string so the
        // order of calls can be compared at the end.
        FingerManagerController controller = new FingerManagerController().setTitle("t").setNegativeButtonText("Cancel")
                .setCallback(new IBiometricsFingerCallback() {
                    public void onSuccess(Cipher cipher) { heard.add("success"); }
                    public void onFailed() { heard.add("failed"); }
                    public void onError(String message) { heard.add("error " + message); }
                    public void onCancel() { heard.add("cancel"); }
                });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BiometricsFinger finger = new BiometricsFinger(activity, controller);
        // finger.new creates the inner callback bound to this BiometricsFinger, so its events
        // reach this controller's callback.
        BiometricsFinger.BiometricPromptCallbackImpl callback = finger.new BiometricPromptCallbackImpl();
        // ERROR_USER_CANCELED becomes onCancel and its text is dropped, while ERROR_LOCKOUT
        // becomes onError carrying its text.
        callback.onAuthenticationError(BiometricPrompt.ERROR_USER_CANCELED, "no");
        callback.onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts");
        // A failed attempt is reported as onFailed, with no text.
        callback.onAuthenticationFailed();
        assertEquals(List.of("cancel", "error Too many attempts", "failed"), heard);
        // The prompt info carries the title set on the controller above.
        assertTrue(finger.promptInfo.getTitle().toString().equals("t"));
    }

    /** The default dialog shows its title and description in their own views. */
    @Test
    public void defaultDialogShowsItsTexts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DefaultFingerDialog dialog = new DefaultFingerDialog();
        // The dialog reads its texts from the argument keys title, des and negative.
        Bundle args = new Bundle();
        args.putString("title", "Sign in");
        args.putString("des", "Touch the sensor");
        args.putString("negative", "Cancel");
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "finger");
        // DialogFragment.show commits its transaction asynchronously; idling the main looper runs
        // it so the dialog's views exist.
        shadowOf(Looper.getMainLooper()).idle();
        // titleView and descriptionView are read directly from the dialog's fields.
        assertEquals("Sign in", dialog.titleView.getText().toString());
        assertEquals("Touch the sensor", dialog.descriptionView.getText().toString());
    }
}
