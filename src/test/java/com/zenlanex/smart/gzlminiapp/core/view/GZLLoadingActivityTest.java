/*
 * Checks how GZLLoadingActivity and its pad variant choose the screen that shows a mini app. route
 * opens a URL through UrlRouter, with or without an extras bundle, and returns the queued intent
 * after checking that it targets the loader. One test follows a unique-code route that first finds
 * nothing and then opens a half page with the app's status bar colour. Another routes by appId and
 * by a godzilla URL whose page path and event id are carried across. Under an xlarge-port
 * configuration, where ThingPadUtil reports a pad, the HD loader sizes GZLActivity and a tabbed
 * app opens GZLTabHDActivity.
 */
package com.zenlanex.smart.gzlminiapp.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calverex.basic.pad.ThingPadUtil;
import com.calverex.smart.api.router.UrlRouter;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.HalfPageManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.app.StatusBarConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GZLLoadingActivityTest {

    @After
    public void tearDown() {
        GZLMiniAppManager.getInstance().uninstall("app-1");
        GZLMiniAppManager.getInstance().uninstall("app-2");
    }

    private Intent route(Activity host, String url, Bundle extras) {
        // Without extras the plain open call is used; with extras the request is built with
        // makeBuilder so the bundle travels with it.
        if (extras == null) {
            UrlRouter.open(host, url);
        } else {
            UrlRouter.execute(UrlRouter.makeBuilder(host, url, extras));
        }
        Intent loading = shadowOf(host).getNextStartedActivity();
        // Every route in these tests must reach the loader first, whatever screen it picks
        // afterwards.
        assertEquals(GZLLoadingActivity.class.getName(), loading.getComponent().getClassName());
        return loading;
    }

    @Test
    public void miniAppRouteOpensTheAppAsHalfPageOrSaysItIsMissing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent loading = route(host, "thingSmart://miniApp?uniqueCode=note&topMargin=120", null);

        // The same loading intent is used twice. This first time nothing is installed for the code
        // note, so the loader starts nothing and stays open.
        GZLLoadingActivity missing = Robolectric.buildActivity(GZLLoadingActivity.class, loading).setup().get();
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertFalse(missing.isFinishing());

        // Installed with a red StatusBarConfig and HalfPageManager(true), the app now makes the
        // loader start the half page instead of GZLActivity.
        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", "note", "Notes",
                new StatusBarConfig(Color.RED, true), new HalfPageManager(true)));
        GZLLoadingActivity found = Robolectric.buildActivity(GZLLoadingActivity.class, loading).setup().get();
        Intent page = shadowOf(found).getNextStartedActivity();
        assertEquals(GZLHalfPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(found.isFinishing());

        GZLHalfPageActivity half = Robolectric.buildActivity(GZLHalfPageActivity.class, page).setup().get();
        assertEquals(Color.RED, half.getWindow().getStatusBarColor());
        // The card radius is 16 dp, so the expected pixels are density times 16, within 0.01: 16.0
        // at density 1.0, or 32.0 at 2.0.
        assertEquals(half.getResources().getDisplayMetrics().density * 16, half.getCardView().getRadius(), 0.01f);
        // The content root's first child is a LinearLayout with two children; clicking its first
        // child closes the half page.
        LinearLayout layout = (LinearLayout) ((ViewGroup) half.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, layout.getChildCount());
        layout.getChildAt(0).performClick();
        assertTrue(half.isFinishing());
    }

    @Test
    public void appIdAndGodzillaUrlOpenTheirApps() {
        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", null, "Notes"));
        GZLMiniAppManager.getInstance().install(new MiniApp("app-2", null, "Shop"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        GZLLoadingActivity byAppId = Robolectric.buildActivity(GZLLoadingActivity.class,
                route(host, "thingSmart://miniApp?appId=app-1", null)).setup().get();
        Intent page = shadowOf(byAppId).getNextStartedActivity();
        assertEquals(GZLActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("app-1", page.getStringExtra("miniAppId"));

        Bundle bundle = new Bundle();
        // The url extra alone selects app-2. Its path becomes miniPagePath, and its eventId query
        // value 7 becomes an eventId extra.
        bundle.putString("url", "godzilla://app-2/pages/product/index?eventId=7");
        // The route is just the name miniApp, so every detail comes from the bundle.
        GZLLoadingActivity byUrl = Robolectric.buildActivity(GZLLoadingActivity.class,
                route(host, "miniApp", bundle)).setup().get();
        page = shadowOf(byUrl).getNextStartedActivity();
        assertEquals("app-2", page.getStringExtra("miniAppId"));
        assertEquals("pages/product/index", page.getStringExtra("miniPagePath"));
        assertEquals("7", page.getStringExtra("eventId"));
        GZLActivity shown = Robolectric.buildActivity(GZLActivity.class, page).setup().get();
        // Once shown, GZLActivity is recorded on app-2's record in the manager.
        assertEquals(shown, GZLMiniAppManager.getInstance().getMiniApp("app-2").getActivity());
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void hdLoaderOpensItsPageInThePadSize() {
        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", null, "Notes"));
        Bundle extras = new Bundle();
        extras.putString("miniAppId", "app-1");
        // The HD loader is started directly with a miniAppId extra, not through the router.
        GZLLoadingHDActivity loader = Robolectric.buildActivity(GZLLoadingHDActivity.class,
                new Intent().putExtras(extras)).setup().get();
        Intent page = shadowOf(loader).getNextStartedActivity();
        GZLActivity shown = Robolectric.buildActivity(GZLActivity.class, page).setup().get();
        assertTrue(ThingPadUtil.isPad());
        // The window width must equal the first entry of the pad popup size spec for that
        // activity.
        assertEquals(ThingPadUtil.getPadPopupSizeSpec(shown)[0], shown.getWindow().getAttributes().width);
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void onAPadTheRouteOpensATabAppInItsHdTabPage() {
        // Two tab paths make this a tab app; the first, pages/home/index, is expected as the
        // starting page.
        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", "note", "Notes", null, null,
                java.util.Arrays.asList("pages/home/index", "pages/mine/index")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GZLLoadingActivity loading = Robolectric.buildActivity(GZLLoadingActivity.class,
                route(host, "thingSmart://miniApp?uniqueCode=note", null)).setup().get();
        // On a pad the plain loader hands off to the HD loader and finishes.
        Intent hdLoading = shadowOf(loading).getNextStartedActivity();
        assertEquals(GZLLoadingHDActivity.class.getName(), hdLoading.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        GZLLoadingHDActivity hd = Robolectric.buildActivity(GZLLoadingHDActivity.class, hdLoading).setup().get();
        Intent page = shadowOf(hd).getNextStartedActivity();
        assertEquals(GZLTabHDActivity.class.getName(), page.getComponent().getClassName());
        GZLTabHDActivity tabs = Robolectric.buildActivity(GZLTabHDActivity.class, page).setup().get();
        assertEquals("pages/home/index", tabs.getCurrentPage());
        assertEquals(ThingPadUtil.getPadPopupSizeSpec(tabs)[0], tabs.getWindow().getAttributes().width);

        // Descends two levels of content to a LinearLayout whose first child holds the page
        // fragment and whose second child holds the tab items.
        LinearLayout layout = (LinearLayout) ((ViewGroup) ((ViewGroup) tabs.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ViewGroup container = (ViewGroup) layout.getChildAt(0);
        ((ViewGroup) layout.getChildAt(1)).getChildAt(1).performClick();
        // Clicking the second tab item changes the current page at once, while the fragment swap
        // is checked only after idling.
        assertEquals("pages/mine/index", tabs.getCurrentPage());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The fragment in the page container must now show the second tab's path.
        GZLExternalFragment shown = (GZLExternalFragment) tabs.getSupportFragmentManager().findFragmentById(container.getId());
        assertEquals("pages/mine/index", ((com.zenlanex.smart.gzlminiapp.core.app.MiniAppWebViewPage) shown.getWebViewPage()).getUrl());
    }
}
