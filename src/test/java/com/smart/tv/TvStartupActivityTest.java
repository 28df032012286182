/*
 * Covers the TV startup screen, which asks for privacy consent before login. The tests check the
 * notice text and check that each agreement link opens a web view activity with a title and a
 * support URL that carries the package name. They check that agreeing lifts the network gate set
 * up through UserAgreeScenarioType and moves on to QR login, and that exit finishes the screen.
 * They also check that a user already logged in through ThingHomeSdk goes straight to the home
 * activity.
 */
package com.smart.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calverex.sample.R;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.initializer.custompipeline.UserAgreeScenarioType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class TvStartupActivityTest {

    private TvStartupActivity launch() {
        // setup() runs create, start and resume, so any redirect made during those callbacks is
        // already queued when the activity is returned.
        return Robolectric.buildActivity(TvStartupActivity.class).setup().get();
    }

    @Test
    public void showsPrivacyTextAndOpensAgreementFromSupportUrl() {
        TvStartupActivity activity = launch();
        assertEquals("Privacy Notice", ((TextView) activity.findViewById(R.id.tv_privacy_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_privacy_content)).getText().toString()
                .startsWith("Before you use Smart TV"));

        activity.findViewById(R.id.tv_service_agreement).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calverex.smart.homepage.light.profile.LightTvWebViewActivity", web.getComponent().getClassName());
        assertEquals("Service Agreement", web.getStringExtra("extra_title"));
        activity.findViewById(R.id.tv_privacy_policy).performClick();
        // getNextStartedActivity removes each intent as it reads it, so this call returns the
        // second launch, from the privacy-policy link, while web still holds the first.
        assertEquals("Privacy Policy", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_title"));
        assertTrue(web.getStringExtra("extra_url").startsWith(
                "https://support.example.com/apps/service?packageName=com.calverex.sample&version="));
    }

    @Test
    public void agreeLiftsNetworkGateAndOpensQrLogin() throws Exception {
        // Resets the static consent flags before starting the agree flow, so the request below
        // runs with the gate in place whatever earlier tests did.
        UserAgreeScenarioType.isStartUserAgreeTask = false;
        UserAgreeScenarioType.isAgree = false;
        UserAgreeScenarioType.initAgreeFlow();
        Request request = new Request.Builder().url("https://support.example.com/").build();
        // Before consent, the shared OkHttp client must answer with 401, which shows the gate is
        // active before the button is pressed.
        assertEquals(401, ThingSmartNetWork.getOkHttpClient().newCall(request).execute().code());

        TvStartupActivity activity = launch();
        activity.findViewById(R.id.btn_agree).performClick();
        // One click both sets isAgree and queues the QR login screen.
        assertTrue(UserAgreeScenarioType.isAgree);
        assertEquals(TvQrLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitClosesTheApp() {
        TvStartupActivity activity = launch();
        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInUserGoesStraightHome() {
        User user = new User();
        user.setUid("u1");
        user.setSid("s1");
        // The login happens before launch, so the startup screen sees a logged-in user during
        // setup and redirects at once.
        ThingHomeSdk.getUserInstance().loginSuccess(user);

        TvStartupActivity activity = launch();
        assertEquals(TvStartupHelper.HOME_ACTIVITY,
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
