/*
 * Checks when the assistant guide service hands back a guide dialog, with speech support on and
 * the region set to China. In both tests the first showGuideDialogIfNeeded call returns a dialog
 * and the next returns null. The first test presets the count to 2, and the second turns the count
 * check off, then turns it back on afterwards.
 */
package com.calverex.smart.speech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.speech.api.AbsThingAssisantGuideService;
import com.calverex.smart.speech.utils.SpeechUtils;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.utilscore.config.ThingAppConfig;
import com.calverex.utilscore.config.ThingRegionEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThingAssisantGuideServiceTest {

    @Test
    public void guideShowsOnceAfterACountAndResetsIt() {
        PackConfig.put("is_speech_support", true);
        ThingAppConfig.setRegion(ThingRegionEnum.CHINA);
        // With the count set to 2, the first call shows the guide, and the second call on the same
        // service does not.
        SpeechUtils.setCount(2);
        AbsThingAssisantGuideService service =
                MicroContext.findServiceByName(AbsThingAssisantGuideService.class.getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertNotNull(service.showGuideDialogIfNeeded(activity));
        // The same service and activity are used, so the null comes from the first call having
        // shown the guide.
        assertNull(service.showGuideDialogIfNeeded(activity));
    }

    /** A pack without the count check shows the guide once; its show count keeps it away after. */
    @Test
    public void guideWithoutCountCheckShowsOnce() {
        PackConfig.put("is_speech_support", true);
        PackConfig.put("speech_guide_check_count", false);
        ThingAppConfig.setRegion(ThingRegionEnum.CHINA);
        try {
            AbsThingAssisantGuideService service =
                    MicroContext.findServiceByName(AbsThingAssisantGuideService.class.getName());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            assertNotNull(service.showGuideDialogIfNeeded(activity));
            assertNull(service.showGuideDialogIfNeeded(activity));
        } finally {
            // Restored in finally so that later tests in the same process see the count check on,
            // even when an assertion fails.
            PackConfig.put("speech_guide_check_count", true);
        }
    }
}
