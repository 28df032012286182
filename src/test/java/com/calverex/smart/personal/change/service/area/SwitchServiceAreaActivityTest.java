/*
 * Checks switching an account's service area. CloudSession.signIn provides the user, and signInTo
 * also sets and saves a region code. Clicks reach dialogs through tap, which walks a view tree,
 * and confirmSwitch, which follows a chain of dialogs. The first test picks an area from the list
 * page. The second answers the guide's questions wrongly and then rightly before switching.
 * Results are read from ThingCloud.userRegions for "u1", from the saved user and from page texts,
 * and the session is forgotten after each test.
 */
package com.calverex.smart.personal.change.service.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.network.ThingCloud;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.personal.change.service.area.ui.SwitchServiceAreaActivity;
import com.calverex.smart.personal.change.service.area.ui.SwitchServiceAreaGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SwitchServiceAreaActivityTest {

    @After
    public void tearDown() {
        CloudSession.forget();
    }

    private static void signInTo(String region) {
        // The region is set on the signed-in user's domain, and the user is saved so that later
        // getUser calls return it.
        User user = CloudSession.signIn();
        user.getDomain().setRegionCode(region);
        ThingHomeSdk.getUserInstance().saveUser(user);
    }

    /**
     * Depth-first walk that clicks every TextView whose text equals the given text exactly; it
     * goes on after a match, so duplicates are all clicked.
     */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Confirms the switch, and the count of the account's devices when it asks about them. */
    private static void confirmSwitch() {
        Dialog seen = null;
        // The loop ends when there is no dialog left, or when the latest one is the dialog just
        // handled, so a dialog that stays open does not loop forever.
        for (Dialog dialog; (dialog = ShadowDialog.getLatestDialog()) != null && dialog != seen; ) {
            seen = dialog;
            tap(dialog.getWindow().getDecorView(), "Switch");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The cloud's areas are listed, the one that serves the account's country (1: America) marked; a picked area, once confirmed, becomes the account's. */
    @Test
    public void pickedAreaBecomesTheAccounts() {
        CloudSession.signIn();
        SwitchServiceAreaActivity page = Robolectric.buildActivity(SwitchServiceAreaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.rv_service_area);
        // An exact 800 by 1200 measure and layout creates the view holders, without which
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 1 carries the selected mark, the area that serves the account's country.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_area_selected).getVisibility());

        // Picking position 2 and confirming is expected to set "EU" both in the cloud's record for
        // "u1" and in the saved user.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        confirmSwitch();

        assertEquals("EU", ThingCloud.userRegions().get("u1"));
        assertEquals("EU", ThingHomeSdk.getUserInstance().getUser().getDomain().getRegionCode());
        assertEquals(View.GONE, page.findViewById(R.id.content_layout).getVisibility());
        assertEquals("Your account now uses the Europe server", ((TextView) page.findViewById(R.id.tv_status)).getText().toString());
        page.onBackPressed();
        // Back on the result state is expected to leave the page open.
        assertTrue(!page.isFinishing());
    }

    /** The guide's questions, answered right, lead to the switch to the area the intent names. */
    @Test
    public void guideSwitchesAfterRightAnswers() {
        signInTo("AY");
        // switchType 0 with origin "AY" and target "AZ": the target is the area the switch must
        // reach.
        Intent intent = new Intent().putExtra("switchType", 0).putExtra("originArea", "AY").putExtra("targetArea", "AZ");
        SwitchServiceAreaGuideActivity page = Robolectric.buildActivity(SwitchServiceAreaGuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The home you joined is served by America", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        page.findViewById(R.id.btn_start).performClick();
        page.findViewById(R.id.tv_ques1_answ1).performClick();
        page.findViewById(R.id.tv_ques2_answ1).performClick();
        // The first answer to both questions is wrong. After "Try again", submit is disabled and
        // no region has been written for "u1".
        page.findViewById(R.id.btn_submit).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Try again");
        assertTrue(!page.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(null, ThingCloud.userRegions().get("u1"));

        // The second answer to the first question is the right one, so this submit leads to the
        // confirm dialogs and the region becomes "AZ".
        page.findViewById(R.id.tv_ques1_answ2).performClick();
        page.findViewById(R.id.tv_ques2_answ1).performClick();
        page.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirmSwitch();
        assertEquals("AZ", ThingCloud.userRegions().get("u1"));
        assertEquals("Your account moved to America", ((TextView) page.findViewById(R.id.tv_result)).getText().toString());

        page.findViewById(R.id.ll_result_view).findViewById(R.id.btn_switch).performClick();
        // The switch button starts a launcher-category intent and finishes the page.
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.CATEGORY_LAUNCHER, restart.getCategories().iterator().next());
        assertTrue(page.isFinishing());
    }
}
