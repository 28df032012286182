/*
 * Follows a tap on the assistant widget's speech row, from the pending intent the widget service
 * builds to the speech page. Speech support is switched on and a user is logged in first. The
 * pending intent's saved intent then starts the click activity, which must start
 * AssisantMainActivity. The user is removed after the test.
 */
package com.calverex.smart.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.speech.activity.AssisantMainActivity;
import com.calverex.smart.thingassisant.widget.ThingAssistantWidgetClickActivity;
import com.calverex.smart.thingassisant.widget.service.ThingAssistantUpdateWidgetService;
import com.calverex.smart.thingpackconfig.PackConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechAppTest {

    @After
    public void signOut() {
        ThingHomeSdk.getUserInstance().removeUser();
    }

    /** A tap on the assistant widget's speech row goes through the click activity, which routes `speech` to SpeechApp: the speech page opens. */
    @Test
    public void widgetSpeechRouteOpensSpeechPage() {
        // Speech support and a logged-in user are set before the widget service is built.
        PackConfig.put("is_speech_support", true);
        User user = new User();
        user.setSid("s1");
        user.setUid("u1");
        ThingHomeSdk.getUserInstance().loginSuccess(user);

        ThingAssistantUpdateWidgetService widget =
                Robolectric.buildService(ThingAssistantUpdateWidgetService.class).create().get();
        // shadowOf(tap).getSavedIntent() returns the Intent that the PendingIntent wraps, so the
        // click activity is launched exactly as the tap would launch it.
        PendingIntent tap = widget.buildSpeechPendingIntent("turn on the light", 7, 3);
        ThingAssistantWidgetClickActivity click = Robolectric
                .buildActivity(ThingAssistantWidgetClickActivity.class, shadowOf(tap).getSavedIntent()).setup().get();
        // The click activity starts the next screen during setup, so the started intent is already
        // recorded on its shadow.
        Intent intent = shadowOf(click).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AssisantMainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
