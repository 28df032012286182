/*
 * Checks GZLThirdPartyFragment, which takes its mini app from a url argument. The godzilla URL
 * names app-1 and its page path, and its query goes into the app's launch bundle. Once the
 * fragment is added and the looper idled, it shows Notes with that path, hides the placeholder and
 * applies the app's blue status bar colour to the host window.
 */
package com.zenlanex.smart.gzlminiapp.core.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.app.MiniAppWebViewPage;
import com.zenlanex.smart.gzlminiapp.core.app.StatusBarConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GZLThirdPartyFragmentTest {

    @After
    public void tearDown() {
        GZLMiniAppManager.getInstance().uninstall("app-1");
    }

    @Test
    public void urlPageShowsItsMiniAppPageWithTheAppsStatusBar() {
        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", null, "Notes", new StatusBarConfig(Color.BLUE, false), null));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GZLThirdPartyFragment fragment = new GZLThirdPartyFragment();
        Bundle args = new Bundle();
        // The host part selects app-1, the path becomes the shown page, and from=home ends up in
        // the launch bundle.
        args.putString("url", "godzilla://app-1/pages/list/index?from=home");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        MiniAppWebViewPage page = (MiniAppWebViewPage) fragment.getWebViewPage();
        assertEquals("Notes\npages/list/index", page.getPageText());
        assertEquals("home", fragment.getMiniApp().getLaunchBundle().getString("from"));
        assertEquals(View.GONE, fragment.getPlaceholderView().getVisibility());
        // The colour comes from the StatusBarConfig given at install and is checked on the host
        // activity's window.
        assertEquals(Color.BLUE, host.getWindow().getStatusBarColor());
    }
}
