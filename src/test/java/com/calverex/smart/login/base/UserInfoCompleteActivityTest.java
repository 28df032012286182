/*
 * Follows the login plug service from a plain caller activity to UserInfoCompleteActivity and
 * checks that accepting the privacy dialog signs a user in and closes the page. Robolectric
 * records a started activity instead of launching it, so the intent is read from the caller's
 * shadow and replayed into a newly built activity.
 */
package com.calverex.smart.login.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.login.R;
import com.calverex.smart.login.base.activity.UserInfoCompleteActivity;
import com.calverex.smart.login.plug.api.AbsLoginPlugService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoCompleteActivityTest {

    /** The login plug service opens the page on its route; agreeing to privacy starts an anonymous experience. */
    @Test
    public void agreeingToPrivacyStartsAnAnonymousExperience() {
        // A bare Activity is enough, since it only has to record the startActivity call.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AbsLoginPlugService.getInstance().gotoCompleteUserInformation(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(UserInfoCompleteActivity.class.getName(), intent.getComponent().getClassName());

        UserInfoCompleteActivity activity = Robolectric.buildActivity(UserInfoCompleteActivity.class, intent).setup().get();
        // After setup the page's adapter holds four items.
        assertEquals(4, activity.adapter.getItemCount());

        activity.findViewById(R.id.f).performClick();
        // The cast expects an androidx AlertDialog. Its positive button is the agree choice.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the sign-in work posted to the main looper finish before the login state and
        // finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ThingHomeSdk.getUserInstance().isLogin());
        assertTrue(activity.isFinishing());
    }
}
