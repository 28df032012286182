package com.calverex.smart.familylist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.familylist.api.AbsFamilyListService;
import com.calverex.smart.home.sdk.ThingHomeDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FamilyListServiceImplTest {

    @Test
    public void showOpensThePopupListingTheFamilies() {
        FamilyBean family = FamilyManagerCoreKit.addFamily("Cabin", Collections.emptyList());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        FamilyListServiceImpl service = MicroContext.findServiceByName(AbsFamilyListService.class.getName());

        service.show(activity, anchor);
        ShadowLooper.idleMainLooper();

        assertTrue(service.homeFuncManager.popup.isShowing());
        assertEquals(1, service.homeFuncManager.adapter.getItemCount());
        ThingHomeDataManager.getInstance().removeHome(family.getHomeId());
    }
}
