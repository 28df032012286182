/*
 * Tests the family list popup service: showing it lists the stored families, and clicking a row
 * changes the current family. Each test builds a plain activity whose content view is a single
 * anchor view for the popup. The main looper is idled after each action so posted work has run.
 * The tests inspect the popup, adapter and list through the service's homeFuncManager and remove
 * their homes at the end.
 */
package com.calverex.smart.familylist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.familylist.api.AbsFamilyListService;
import com.calverex.smart.home.sdk.ThingHomeDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FamilyListServiceImplTest {

    @Test
    public void showOpensThePopupListingTheFamilies() {
        FamilyBean family = FamilyManagerCoreKit.addFamily("Cabin", Collections.emptyList());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // The lookup is cast to the implementation so its homeFuncManager can be inspected.
        FamilyListServiceImpl service = MicroContext.findServiceByName(AbsFamilyListService.class.getName());

        service.show(activity, anchor);
        ShadowLooper.idleMainLooper();

        assertTrue(service.homeFuncManager.popup.isShowing());
        // One item, matching the single home this test added.
        assertEquals(1, service.homeFuncManager.adapter.getItemCount());
        ThingHomeDataManager.getInstance().removeHome(family.getHomeId());
    }

    @Test
    public void pickingAnotherHomeInThePopupSwitchesToIt() {
        FamilyBean cabin = FamilyManagerCoreKit.addFamily("Cabin", Collections.emptyList());
        FamilyBean office = FamilyManagerCoreKit.addFamily("Office", Collections.emptyList());
        AbsFamilyService families = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        // Cabin is made current first, so picking Office is a real change.
        families.switchCurrentFamily(cabin.getHomeId(), "Cabin");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        FamilyListServiceImpl service = MicroContext.findServiceByName(AbsFamilyListService.class.getName());

        service.show(activity, anchor);
        ShadowLooper.idleMainLooper();
        ViewGroup list = service.homeFuncManager.familyRecyclerView;
        // Measuring and laying out the list at exactly 600 by 800 pixels makes it create its rows,
        // which the text search below needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "Office", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(office.getHomeId(), families.getCurrentHomeId());
        // Resets the current family to id 0 with an empty name, so it no longer points at a home
        // about to be removed.
        families.switchCurrentFamily(0L, "");
        ThingHomeDataManager.getInstance().removeHome(cabin.getHomeId());
        ThingHomeDataManager.getInstance().removeHome(office.getHomeId());
    }
}
