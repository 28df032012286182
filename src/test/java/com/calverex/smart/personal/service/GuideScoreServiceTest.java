/*
 * Drives the score-choice listener's positive branch and follows it to the store page. The
 * listener gets a live activity and a service, and its positive click shows a dialog. Clicking
 * that dialog's last footer button must start an activity whose data is the market details URI for
 * this package.
 */
package com.calverex.smart.personal.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideScoreServiceTest {

    /** Choosing to rate opens the rate dialog; its confirm opens this app's store page. */
    @Test
    public void positiveChoiceLeadsToTheStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuideScoreService.ScoreChoiceListener choice = new GuideScoreService.ScoreChoiceListener();
        choice.context = activity;
        choice.service = new GuideScoreService();
        choice.onClick(null, DialogInterface.BUTTON_POSITIVE);

        // The footer is found as the parent of btn_left, and its last child is clicked as the
        // confirm button. The lookup therefore depends on confirm being placed after the left
        // button in that layout.
        ViewGroup footer = (ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(com.calverex.smart.uispecs.R.id.btn_left).getParent();
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }
}
