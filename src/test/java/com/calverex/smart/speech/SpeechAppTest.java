package com.calverex.smart.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.speech.activity.AssisantMainActivity;
import com.calverex.smart.thingassisant.widget.ThingAssistantWidgetClickHandler;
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

    /** The assistant widget's speech button routes `speech` to SpeechApp, which opens the speech page. */
    @Test
    public void widgetSpeechRouteOpensSpeechPage() {
        PackConfig.put("is_speech_support", true);
        User user = new User();
        user.setSid("s1");
        user.setUid("u1");
        ThingHomeSdk.getUserInstance().loginSuccess(user);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ThingAssistantWidgetClickHandler.openSpeechChat(caller, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AssisantMainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
