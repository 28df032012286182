/*
 * Checks the speech protocol service and SpeechApp routing with speech support on. The service,
 * found by its abstract class name, reports the old speech display type from its cache. Routing
 * speech from a plain activity starts AssisantMainActivity.
 */
package com.calverex.smart.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.speech.activity.AssisantMainActivity;
import com.calverex.smart.speech.api.AbsSpeechProtocolService;
import com.calverex.smart.speech.api.bean.SpeechDisplayType;
import com.calverex.smart.thingpackconfig.PackConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechProtocolServiceTest {

    @Test
    public void oldSpeechShowsWhenAiIsOffAndSpeechRouteOpensIt() {
        PackConfig.put("is_speech_support", true);
        // Looked up by class name, so this gets whichever implementation is registered for that
        // abstract class.
        AbsSpeechProtocolService service =
                MicroContext.findServiceByName(AbsSpeechProtocolService.class.getName());
        assertEquals(SpeechDisplayType.SpeechDisplayTypeOld, service.currentSpeechDisplayTypeFromCache());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The last two arguments are null and 0; the started activity is read back from the
        // caller's shadow.
        new SpeechApp().route(caller, "speech", null, 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(AssisantMainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
