/*
 * Tests NewGuideActivity in two ways. In the first, a fingerprint-bound account makes the sign-in
 * button start FingerPrintLoginActivity for a result, and an OK result closes the guide. In the
 * second, the guide is opened through LoginGuideService, which also finishes the caller. The guide
 * shows its "Try it out" entry, and going through the experience dialog signs in anonymously and
 * closes the guide. Started intents are read from the shadows, and results are returned with
 * receiveResult.
 */
package com.calverex.smart.login_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calverex.sample.R;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.loginapi.LoginGuideService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.login_finger_login.activity.FingerPrintLoginActivity;
import com.calverex.smart.login_finger_login.plugin.FingerPlugin;
import com.calverex.smart.login_finger_login_api.bean.FingerUser;
import com.calverex.smart.login_guide.ui.NewGuideActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewGuideActivityTest {

    /**
     * Same Fresco setup as the page tests use, run before each guide is built.
     */
    private static void initFresco() {
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(1).build());
    }

    /** Sign-in tries finger login first for an account bound on this device; its success leaves the guide. */
    @Test
    public void signInOpensFingerLoginForBoundAccount() {
        initFresco();
        // Binds before the guide is built, so its sign-in button finds a bound account.
        FingerPlugin.getInstance().bind(new FingerUser("u1", "ann@example.com", null, "1"), "key");
        NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class).setup().get();
        guide.findViewById(R.id.login_button).performClick();
        // Reading the start as "for result" requires startActivityForResult. A plain startActivity
        // would not appear here.
        ShadowActivity.IntentForResult started = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(FingerPrintLoginActivity.class.getName(), started.intent.getComponent().getClassName());

        // Returns RESULT_OK with no data intent, as the finger page would on success.
        shadowOf(guide).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Runs the work posted in response to the result before checking that the guide closes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
    }

    /** The login guide service opens the guide through its route; its experience signs in anonymously. */
    @Test
    public void guideOpensOnItsRouteAndExperienceSignsIn() {
        initFresco();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The service is looked up by its interface's class name.
        LoginGuideService service = MicroContext.findServiceByName(LoginGuideService.class.getName());
        service.startLoginGuide(caller, new Bundle(), 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(NewGuideActivity.class.getName(), intent.getComponent().getClassName());
        // The service finishes the calling activity after starting the guide.
        assertTrue(caller.isFinishing());

        NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class, intent).setup().get();
        // Lets the posted setup run before the labels and visibility are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Try it out", ((TextView) guide.findViewById(R.id.tv_secondary_button)).getText().toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_top_action).getVisibility());

        // The experience button is expected to open a dialog, and the click on that dialog's view
        // starts the anonymous sign-in.
        guide.findViewById(R.id.secondary_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.calverex.smart.uispecs.R.id.tv).performClick();
        // Runs the posted sign-in work before checking the login state and that the guide closes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ThingHomeSdk.getUserInstance().isLogin());
        assertTrue(guide.isFinishing());
    }
}
