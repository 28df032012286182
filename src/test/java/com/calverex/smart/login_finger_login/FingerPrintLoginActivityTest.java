/*
 * Tests the fingerprint login page against BiometricFingerSensor and FingerPlugin. With no bound
 * account the page closes during setup. With a bound account the page shows it, and after 400 ms
 * of main-looper time it does one of two things. If no finger is enrolled, it shows a dialog.
 * Otherwise it refuses an unenrolled touch with a toast and signs the bound user in on the
 * enrolled one. initFresco runs before each bound-account page is built, and tearDown resets the
 * sensor, the binding and the session.
 */
package com.calverex.smart.login_finger_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.login.R;
import com.calverex.smart.login_finger_login.activity.FingerPrintLoginActivity;
import com.calverex.smart.login_finger_login.plugin.FingerPlugin;
import com.calverex.smart.login_finger_login_api.bean.FingerUser;
import com.calverex.smart.sociallogin_api.BiometricFingerSensor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintLoginActivityTest {

    @Test
    public void withoutBoundAccountPageCloses() {
        // Clears any binding first, so the page starts with no account.
        FingerPlugin.getInstance().clear();
        // The page must already be finishing once setup() returns.
        assertTrue(Robolectric.buildActivity(FingerPrintLoginActivity.class).setup().get().isFinishing());
    }

    @After
    public void tearDown() {
        // Drops enrolled fingers, so each test chooses its own enrollment.
        BiometricFingerSensor.reset();
        FingerPlugin.getInstance().clear();
        CloudSession.signOut();
    }

    private static void initFresco() {
        // Sets up Fresco for the Robolectric application with buffer memory chunks.
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(1).build());
    }

    /** No finger is enrolled on the device: the first attempt ends in the dialog that offers another way. */
    @Test
    public void boundAccountShowsNameAndOffersAnotherWayWithoutSensor() {
        initFresco();
        // Binds an account with uid "u1" under the key "key" before the page is built, so the page
        // finds it on create.
        FingerPlugin.getInstance().bind(new FingerUser("u1", "ann@example.com", null, "1"), "key");
        FingerPrintLoginActivity activity = Robolectric.buildActivity(FingerPrintLoginActivity.class).setup().get();
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.Q0)).getText().toString());

        // Advances the main looper by 400 ms, so tasks posted with up to that delay run. This
        // includes the one that leads to the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** A wrong finger is refused and the sensor waits on; the finger enrolled on the device signs the bound account in. */
    @Test
    public void enrolledFingerSignsTheBoundAccountInAndAWrongOneIsRefused() {
        initFresco();
        // Enrolls before the page starts, so the sensor has a finger to match against.
        BiometricFingerSensor.enroll("right index");
        FingerPlugin.getInstance().bind(new FingerUser("u7", "ann@example.com", null, "49"), "key");
        FingerPrintLoginActivity activity = Robolectric.buildActivity(FingerPrintLoginActivity.class).setup().get();
        // The same 400 ms wait, so the page is listening before any touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // An unenrolled finger produces a toast with string u0 and leaves the user signed out.
        BiometricFingerSensor.touch("left thumb");
        assertEquals(activity.getString(R.string.u0), ShadowToast.getTextOfLatestToast());
        assertFalse(ThingHomeSdk.getUserInstance().isLogin());

        BiometricFingerSensor.touch("right index");
        // The enrolled finger closes the page and signs in the bound uid "u7" without any looper
        // idling.
        assertTrue(activity.isFinishing());
        assertEquals("u7", ThingHomeSdk.getUserInstance().getUser().getUid());
    }
}
