/*
 * Tests the home management screens: creating a home, seeing it listed, switching to it, adding a
 * room, and the readability of the home list. clearHomes runs both before and after each test, so
 * the store starts and ends empty and list sizes and positions can be asserted. Results are read
 * from each activity's shadow and fed to the next screen's onActivityResult by hand.
 */
package com.calverex.smart.family.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.ui.ReadableText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;


@RunWith(RobolectricTestRunner.class)
public class FamilyManageActivityTest {

    @Before
    @After
    public void clearHomes() {
        for (HomeBean home : ThingHomeDataManager.getInstance().getHomeList()) {
            ThingHomeDataManager.getInstance().removeHome(home.getHomeId());
        }
    }

    @Test
    public void createdHomeIsListedBecomesCurrentAndGetsRooms() {
        AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.family_add_name)).setText("Lake House");
        add.findViewById(R.id.family_add_save).performClick();
        ShadowLooper.idleMainLooper();
        // Result code 2001 carries the created FamilyBean under the key familybean, which the rest
        // of the test reuses.
        assertEquals(2001, shadowOf(add).getResultCode());
        FamilyBean family = (FamilyBean) shadowOf(add).getResultIntent().getSerializableExtra("familybean");
        HomeBean home = ThingHomeDataManager.getInstance().getHomeBean(family.getHomeId());
        assertEquals("Lake House", home.getName());

        FamilyManageActivity manage = Robolectric.buildActivity(FamilyManageActivity.class).setup().get();
        // Only the new home is listed, because the store was emptied before the test.
        assertEquals(1, manage.families.size());
        assertEquals("Lake House", manage.families.get(0).getFamilyName());
        ReadableText.assertReadable(manage.getWindow().getDecorView());
        manage.families.clear();
        // The same 2001 result is replayed into the manage screen, which then shows a dialog
        // offering to switch to the new home.
        manage.onActivityResult(0, 2001, shadowOf(add).getResultIntent());
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "Switch", View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // findViewsWithText also matches longer or differently cased text, so only views whose
            // text is exactly Switch are clicked.
            if ("Switch".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        AbsFamilyService service = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        // After the click, the family service reports the new home as current.
        assertEquals(family.getHomeId(), service.getCurrentHomeId());

        // The type extra add_room and the family bean open the name screen to add a room to this
        // home.
        Intent intent = new Intent().putExtra("type", "add_room").putExtra("familybean", family);
        UpdateNameActivity name = Robolectric.buildActivity(UpdateNameActivity.class, intent).setup().get();
        ReadableText.assertReadable(name.getWindow().getDecorView());
        name.nameEditText.setText("Kitchen");
        name.onConfirm();
        assertEquals(1002, shadowOf((Activity) name).getResultCode());
        // home is the bean fetched earlier; its first room is read after onConfirm returned result
        // 1002.
        assertEquals("Kitchen", home.getRooms().get(0).getName());
    }

    @Test
    public void middleHomeRowIsReadable() {
        FamilyManagerCoreKit.addFamily("Lake House", null);
        FamilyManagerCoreKit.addFamily("Office", null);
        FamilyManagerCoreKit.addFamily("Cabin", null);

        FamilyManageActivity manage = Robolectric.buildActivity(FamilyManageActivity.class).setup().get();
        // Homes are listed in the order they were added, so Office sits at index 1 between Lake
        // House and Cabin.
        assertEquals("Office", manage.families.get(1).getFamilyName());
        ReadableText.assertReadable(manage.getWindow().getDecorView());
    }
}
