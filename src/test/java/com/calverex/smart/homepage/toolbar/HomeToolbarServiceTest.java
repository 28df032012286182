/*
 * Checks that the home toolbar service shows the current family's name in its nav view and that
 * clicking that nav opens the family-list popup. The test binds the home-data service to an
 * activity and hands that service's live data to the toolbar through an anonymous data source. It
 * then adds a family, switches to it and idles the main looper, so the queued live-data updates
 * reach the toolbar before anything is asserted. Homes live in the shared ThingHomeDataManager
 * singleton, so the cleanup method removes them after each test.
 */
package com.calverex.smart.homepage.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.familylist.api.AbsFamilyListService;
import com.calverex.smart.familylist.ui.FamilyListServiceImpl;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.homepage.IToolbarDataSource;
import com.calverex.smart.homepage.api.AbsHomeDataService;
import com.calverex.smart.homepage.api.AbsHomeToolbarService;
import com.calverex.smart.homepage.api.IHomeDataApi;
import com.calverex.smart.uibizcomponents.home.nav.UHomeNav;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeToolbarServiceTest {

    /**
     * Runs after each test and removes every home in the shared home list, so the family added
     * here cannot leak into later tests that read the same singleton.
     */
    @After
    public void clearHomes() {
        for (HomeBean home : ThingHomeDataManager.getInstance().getHomeList()) {
            ThingHomeDataManager.getInstance().removeHome(home.getHomeId());
        }
    }

    @Test
    public void titleShowsTheCurrentHomeAndOpensTheHomeListOnClick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Toolbar toolbar = new Toolbar(activity);
        activity.setContentView(toolbar);
        AbsHomeDataService dataService = MicroContext.findServiceByName(AbsHomeDataService.class.getName());
        // The data service is bound to the activity before its API is read, and the toolbar's data
        // source then returns that API's live data.
        dataService.bindLifecycle(activity);
        IHomeDataApi api = dataService.homeDataApi();
        AbsHomeToolbarService service = MicroContext.findServiceByName(AbsHomeToolbarService.class.getName());
        // The data source returns null for the title view, the add-menu icon and the add-menu tag.
        // Only the name, avatar and visibility streams come from the home data API.
        service.initToolbar(activity, activity, toolbar, new IToolbarDataSource() {
            public View titleView() { return null; }
            public LiveData<String> homeName() { return api.familyNameLiveData(); }
            public LiveData<String> avatarUrl() { return api.headPicLiveData(); }
            public LiveData<Boolean> titleVisible() { return api.familyStateLiveData(); }
            public Drawable addMenuIcon() { return null; }
            public String addMenuTag() { return null; }
        });

        FamilyBean family = FamilyManagerCoreKit.addFamily("Lake House", null);
        AbsFamilyService familyService = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        familyService.switchCurrentFamily(family.getHomeId(), "Lake House");
        // The switch posts its updates to the main looper, so without this idle the nav would
        // still hold its old name when it is checked.
        ShadowLooper.idleMainLooper();

        // Takes the toolbar's last child as the nav, which assumes initToolbar added the nav view
        // after any other children.
        UHomeNav nav = (UHomeNav) toolbar.getChildAt(toolbar.getChildCount() - 1);
        assertEquals("Lake House", nav.getHomeNav().getHomeName());
        ((View) nav.getDelegate()).performClick();
        ShadowLooper.idleMainLooper();
        FamilyListServiceImpl list = MicroContext.findServiceByName(AbsFamilyListService.class.getName());
        // Reads fields of the concrete implementation, so the service found by name must really be
        // a FamilyListServiceImpl. Otherwise the cast fails.
        assertTrue(list.homeFuncManager.popup.isShowing());
    }
}
