package com.calverex.smart.login.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.login.R;
import com.calverex.smart.login.base.activity.UserInfoCompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoCompleteActivityTest {

    @Test
    public void agreeingToPrivacyStartsAnAnonymousExperience() {
        UserInfoCompleteActivity activity = Robolectric.buildActivity(UserInfoCompleteActivity.class).setup().get();
        assertEquals(4, activity.adapter.getItemCount());

        activity.findViewById(R.id.f).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ThingHomeSdk.getUserInstance().isLogin());
        assertTrue(activity.isFinishing());
    }
}
