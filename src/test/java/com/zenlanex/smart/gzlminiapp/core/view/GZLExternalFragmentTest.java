/*
 * Tests GZLExternalFragment both when it is reached through the route chain and when it is added
 * directly. The first test follows a percent-encoded route URL through UrlRouter,
 * GZLLoadingActivity and GZLActivity. It then checks that the fragment shows app-2's page inside
 * its swipe layout, titled with the app name. The second test adds a fragment for an id the
 * manager holds no app under and checks the failure views and retry label. It then installs an app
 * whose unique code matches and retries. pageFragment finds the fragment after letting the main
 * looper run.
 */
package com.zenlanex.smart.gzlminiapp.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.api.router.UrlRouter;
import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.app.MiniAppWebViewPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GZLExternalFragmentTest {

    @After
    public void tearDown() {
        GZLMiniAppManager.getInstance().uninstall("app-1");
        GZLMiniAppManager.getInstance().uninstall("app-2");
    }

    private static GZLExternalFragment pageFragment(FragmentActivity activity) {
        // Idles first so that fragment transactions posted by the activity have run before the
        // list is read.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GZLExternalFragment) {
                return (GZLExternalFragment) fragment;
            }
        }
        // Null means no GZLExternalFragment is attached; callers assert on the result.
        return null;
    }

    @Test
    public void miniAppRouteShowsThePageInsideThePageContainer() {
        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", null, "Notes"));
        GZLMiniAppManager.getInstance().install(new MiniApp("app-2", "shop", "Shop"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.open(host, "thingSmart://miniApp?url=godzilla%3A%2F%2Fapp-2%2Fpages%2Fproduct%2Findex");
        Intent loading = shadowOf(host).getNextStartedActivity();
        GZLLoadingActivity loader = Robolectric.buildActivity(GZLLoadingActivity.class, loading).setup().get();
        // The app is installed, so the loader starts GZLActivity during setup and the intent can
        // be read at once.
        Intent page = shadowOf(loader).getNextStartedActivity();
        GZLActivity activity = Robolectric.buildActivity(GZLActivity.class, page).setup().get();

        GZLExternalFragment fragment = pageFragment(activity);
        assertNotNull(fragment);
        assertEquals("app-2", fragment.getMiniApp().getMiniAppId());
        // The page view must be a direct child of the swipe layout.
        assertEquals(fragment.getSwipeToLoadLayout(), fragment.getCurrentPageView().getParent());
        MiniAppWebViewPage webPage = (MiniAppWebViewPage) fragment.getWebViewPage();
        assertEquals("pages/product/index", webPage.getUrl());
        assertTrue(shadowOf(webPage.getWebView()).getLastLoadDataWithBaseURL().data.contains("Shop<br/>pages/product/index"));
        assertEquals("Shop", fragment.getNavigationBarOrNull().getNavigationBarTitle().toString());
        // The placeholder is hidden once the page is shown.
        assertEquals(View.GONE, fragment.getPlaceholderView().getVisibility());
        assertEquals(fragment, activity.getCurrentFragment());
    }

    @Test
    public void aMiniAppTheEngineDoesNotHoldShowsTheFailureWithRetry() {
        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", null, "Notes"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // No installed app has the id or unique code ghost, so loading fails and no web view page
        // is created.
        GZLExternalFragment fragment = GZLExternalFragment.createInstance("ghost");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        assertNull(fragment.getWebViewPage());
        View root = fragment.getPageRootView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.x1).getVisibility());
        assertEquals(host.getString(R.string.gzl_loading_not_found), ((TextView) root.findViewById(R.id.p1)).getText().toString());
        TextView retry = root.findViewById(R.id.o1);
        assertEquals(host.getString(R.string.Q), retry.getText().toString());

        // The new app has the id app-2 but the unique code ghost, so the retry can succeed only if
        // the lookup also matches unique codes.
        GZLMiniAppManager.getInstance().install(new MiniApp("app-2", "ghost", "Ghost"));
        retry.performClick();
        // Idles so that any work the retry posted has run before the views are read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, root.findViewById(R.id.x1).getVisibility());
        assertEquals("Ghost", fragment.getMiniApp().getName());
        assertNotNull(fragment.getWebViewPage());
    }
}
