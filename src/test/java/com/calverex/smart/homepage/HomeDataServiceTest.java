/*
 * Robolectric test that logs a user in, finds the home data service by its interface class name
 * and binds it to an activity's lifecycle. It then checks that the service's live data reflects
 * first the user's head picture and then the name of a newly added family once that family is made
 * current. clearHomes removes every home from the process-wide data manager after the test,
 * including the added family.
 */
package com.calverex.smart.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;

import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.homepage.api.AbsHomeDataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeDataServiceTest {

    @After
    public void clearHomes() {
        for (HomeBean home : ThingHomeDataManager.getInstance().getHomeList()) {
            ThingHomeDataManager.getInstance().removeHome(home.getHomeId());
        }
    }

    @Test
    public void foundByItsClassAndFollowsTheUserAndTheCurrentHome() {
        User user = new User();
        user.setUid("u7");
        user.setSid("s7");
        user.setHeadPic("https://img.example/u7.png");
        // The login happens before bindLifecycle, and the head picture is expected to be readable
        // right after binding.
        ThingHomeSdk.getUserInstance().loginSuccess(user);
        AbsHomeDataService service = MicroContext.findServiceByName(AbsHomeDataService.class.getName());
        assertTrue(service instanceof HomeDataService);

        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        service.bindLifecycle(owner);
        assertEquals("https://img.example/u7.png", service.homeDataApi().headPicLiveData().getValue());

        FamilyBean family = FamilyManagerCoreKit.addFamily("Lake House", null);
        AbsFamilyService familyService = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        familyService.switchCurrentFamily(family.getHomeId(), "Lake House");
        // The family name is expected only after the main looper has run the posted switch
        // handling.
        ShadowLooper.idleMainLooper();
        assertEquals("Lake House", service.homeDataApi().familyNameLiveData().getValue());
    }
}
