package com.calverex.smart.personal.timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.personal.timezone.activity.ChooseTimeZoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseTimeZoneActivityTest {

    /** Without a cloud the list stays empty; a chosen zone becomes the user's and ends the page. */
    @Test
    public void chosenZoneBecomesTheUsers() {
        User user = new User();
        user.setSid("s1");
        user.setUid("u1");
        ThingHomeSdk.getUserInstance().loginSuccess(user);

        ChooseTimeZoneActivity page = Robolectric.buildActivity(ChooseTimeZoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.adapter.getItemCount());
        assertEquals("Time zone", page.getTitle().toString());

        page.presenter.updateTimezone("Europe/Berlin");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Europe/Berlin", ThingHomeSdk.getUserInstance().getUser().getTimezoneId());
    }
}
