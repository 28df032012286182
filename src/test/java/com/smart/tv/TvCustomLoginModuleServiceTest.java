/*
 * Looks up the login module service registered under AbsCustomLoginModuleService's class name and
 * calls it with a caller activity and extras that turn the privacy flag off. It then checks what
 * the caller does next: start TvStartupActivity in a cleared task with the flag passed through,
 * and finish itself.
 */
package com.smart.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.login.AbsCustomLoginModuleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvCustomLoginModuleServiceTest {

    @Test
    public void loginEntryOpensStartupPageInFreshTask() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        // Set to false so the check below, which reads with a default of true, shows the extra was
        // copied and not defaulted.
        extras.putBoolean("extra_show_privacy", false);

        AbsCustomLoginModuleService service =
                MicroContext.findServiceByName(AbsCustomLoginModuleService.class.getName());
        service.x2(caller, extras);

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(TvStartupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(false, intent.getBooleanExtra("extra_show_privacy", true));
        // FLAG_ACTIVITY_CLEAR_TASK means the startup page begins a new task instead of stacking on
        // the caller.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(caller.isFinishing());
    }
}
