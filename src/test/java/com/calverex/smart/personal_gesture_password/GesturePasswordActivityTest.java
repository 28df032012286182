/*
 * Exercises the gesture-password flow in two phases: creating a pattern from the guide page, and
 * unlocking against a stored one. Both tests call the activity's gestureCallBack directly with a
 * digit string and a dot count. They then read the tv_message prompt, the gesture_password
 * preference and whether the activity is finishing. Setup needs the same pattern drawn twice.
 * Unlocking allows wrong tries until the fifth, which clears the stored pattern and signs the user
 * out.
 */
package com.calverex.smart.personal_gesture_password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calverex.sample.R;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.personal_gesture_password.activity.GesturePasswordActivity;
import com.calverex.smart.personal_gesture_password.activity.GesturePasswordGuideActivity;
import com.calverex.smart.personal_gesture_password.util.GesturePasswordUtil;
import com.calverex.smart.ui.ReadableText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GesturePasswordActivityTest {

    /**
     * Reads the prompt shown after each input, which both tests use to see which branch the last
     * gesture took.
     */
    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_message)).getText().toString();
    }

    /** The guide opens setup; a short pattern is refused, a confirmed one is stored and ends setup. */
    @Test
    public void guideOpensSetupWhichStoresAConfirmedPattern() {
        GesturePasswordGuideActivity guide = Robolectric.buildActivity(GesturePasswordGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_create_gesture).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(GesturePasswordActivity.class.getName(), intent.getComponent().getClassName());

        GesturePasswordActivity setup = Robolectric.buildActivity(GesturePasswordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Three dots is below the minimum of four, so this input is refused with the
        // minimum-length prompt.
        setup.gestureCallBack.onGestureCodeInput("123", 3);
        assertEquals("Connect at least 4 dots", message(setup));
        setup.gestureCallBack.onGestureCodeInput("1235", 4);
        // 1235 is the first pattern and 1236 the confirmation. Because they differ, the mismatch
        // prompt appears.
        setup.gestureCallBack.onGestureCodeInput("1236", 4);
        assertEquals("The patterns do not match. Draw it again", message(setup));
        // Drawn again after the mismatch, 1235 matches the first pattern and completes setup.
        setup.gestureCallBack.onGestureCodeInput("1235", 4);
        ReadableText.assertReadable(setup.getWindow().getDecorView());
        // Storing the pattern and finishing are only checked after the main looper is advanced by
        // one second, so they are expected to happen after a delay rather than at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The stored value is the encrypted form, compared by running the same encryptGesture call
        // rather than against a fixed string.
        assertEquals(GesturePasswordUtil.encryptGesture("1235"), PreferencesUtil.getString("gesture_password"));
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
    }

    /** Unlocking counts wrong patterns; the fifth locks, signs the user out and asks for a new sign-in. */
    @Test
    public void fiveWrongPatternsSignOut() {
        User user = new User();
        user.setSid("s1");
        user.setUid("u1");
        // A logged-in user is set up so that the fifth wrong try has a session to end, which the
        // isLogin checks below observe.
        ThingHomeSdk.getUserInstance().loginSuccess(user);
        GesturePasswordUtil.saveGesturePassword(GesturePasswordUtil.encryptGesture("1478"));

        GesturePasswordActivity unlock = Robolectric.buildActivity(GesturePasswordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Four wrong draws of 1235 against the stored 1478 leave one try, as the prompt checked
        // next states.
        for (int i = 0; i < 4; i++) {
            unlock.gestureCallBack.onGestureCodeInput("1235", 4);
        }
        assertEquals("Wrong pattern. 1 tries left", message(unlock));
        assertTrue(ThingHomeSdk.getUserInstance().isLogin());

        unlock.gestureCallBack.onGestureCodeInput("1235", 4);
        // After the fifth failure the preference reads back empty and the user is logged out. A
        // dialog is shown, but the activity itself stays open.
        assertEquals("", PreferencesUtil.getString("gesture_password"));
        assertFalse(ThingHomeSdk.getUserInstance().isLogin());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(unlock.isFinishing());
    }
}
