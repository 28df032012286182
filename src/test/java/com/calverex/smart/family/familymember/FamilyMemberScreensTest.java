/*
 * Drives the family settings and member screens end to end as an owner, checking the settings
 * page's member list after each step. The owner adds a member, raises them to Administrator and
 * removes them. Activities are built one at a time, so each intent a screen starts is read from
 * its shadow and used to build the next. Each result goes back to the settings page through a
 * direct onActivityResult call. clickText and openMember hide the dialog and list plumbing, and
 * clearHomes empties the home store after each test.
 */
package com.calverex.smart.family.familymember;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.familymember.activity.AddMemberActivity;
import com.calverex.smart.family.familymember.activity.FamilyMemberActivity;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.family.main.view.activity.FamilySettingActivity;
import com.calverex.smart.family.main.view.adapter.FamilyMemberAdapter;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.ui.ReadableText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FamilyMemberScreensTest {

    @After
    public void clearHomes() {
        // Every home in the store is removed, including those created through the screens during
        // the test.
        for (HomeBean home : ThingHomeDataManager.getInstance().getHomeList()) {
            ThingHomeDataManager.getInstance().removeHome(home.getHomeId());
        }
    }

    private static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text case-insensitively as a substring, so several views
        // may match; the last one found is used.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(found.size() - 1);
        // Walks up from the matched text to its nearest clickable ancestor, since the text view
        // itself may not take clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the click's posted work so its effects are in place before the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    private static FamilyMemberActivity openMember(FamilySettingActivity setting, int position) {
        RecyclerView list = setting.findViewById(R.id.family_setting_member_list);
        // A row is created and bound straight from the adapter for the given position, so the
        // click reaches that row's handler without a laid-out list.
        FamilyMemberAdapter.MemberViewHolder row = setting.memberAdapter.onCreateViewHolder(list, 0);
        setting.memberAdapter.onBindViewHolder(row, position);
        row.itemView.performClick();
        // The intent the row's click started is reused to open the member screen, carrying
        // whatever the bound row put in it.
        Intent intent = shadowOf(setting).getNextStartedActivity();
        return Robolectric.buildActivity(FamilyMemberActivity.class, intent).setup().get();
    }

    @Test
    public void ownerAddsPromotesAndRemovesAMember() {
        User user = new User();
        user.setUid("owner-1");
        user.setSid("s1");
        user.setNickName("Dana");
        // Logging in Dana as owner-1 makes her the one member of the family created next.
        ThingHomeSdk.getUserInstance().loginSuccess(user);
        FamilyBean family = FamilyManagerCoreKit.addFamily("Lake House", null);
        Intent open = new Intent().putExtra("familyBean", family);
        FamilySettingActivity setting = Robolectric.buildActivity(FamilySettingActivity.class, open).setup().get();
        assertEquals(1, setting.members.size());
        assertEquals("Dana", setting.members.get(0).getMemberName());

        setting.findViewById(R.id.family_setting_members).performClick();
        AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.z)).setText("Sam");
        ((EditText) add.findViewById(R.id.C)).setText("sam@example.com");
        add.saveButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Request code 2 with RESULT_OK hands the add screen's result back to the settings page,
        // which then lists two members.
        setting.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(2, setting.members.size());
        assertEquals("sam@example.com", setting.members.get(1).getAccount());
        // The new member starts at role 0; choosing Administrator below raises it to 1.
        assertEquals(0, setting.members.get(1).getRole());

        FamilyMemberActivity member = openMember(setting, 1);
        ReadableText.assertReadable(member.getWindow().getDecorView());
        member.findViewById(R.id.e1).performClick();
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog(), "Administrator");
        assertEquals("Administrator", ((TextView) member.findViewById(R.id.x2)).getText().toString());
        member.onBackPressed();
        // Result code 10007 is passed back with request code 3 so the settings page reloads the
        // changed member.
        assertEquals(10007, shadowOf(member).getResultCode());
        setting.onActivityResult(3, 10007, null);
        assertEquals(1, setting.members.get(1).getRole());

        member = openMember(setting, 1);
        member.findViewById(R.id.B2).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming this dialog removes the member, so once the result is passed back only the
        // owner is left.
        clickText(ShadowDialog.getLatestDialog(), "Confirm");
        assertEquals(10007, shadowOf(member).getResultCode());
        setting.onActivityResult(3, 10007, null);
        assertEquals(1, setting.members.size());
    }
}
