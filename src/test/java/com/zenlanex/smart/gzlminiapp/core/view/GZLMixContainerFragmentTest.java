/*
 * Checks GZLMixContainerFragment, which runs a mini app for a device and group inside another
 * screen. newInstance receives a device id, group id 7, the app id and a load callback. After
 * commitNow and idling, the test expects mix mode and expects the running MiniApp to carry those
 * ids and a device type of 3. It also expects the page text to show the app name and its default
 * page, and the callback to have run once.
 */
package com.zenlanex.smart.gzlminiapp.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.app.MiniAppWebViewPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GZLMixContainerFragmentTest {

    @After
    public void tearDown() {
        GZLMiniAppManager.getInstance().uninstall("app-1");
    }

    @Test
    public void mixPageRunsTheMiniAppForTheDeviceGroupAndSaysWhenLoaded() {
        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", null, "Lights"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicInteger loaded = new AtomicInteger();
        // loaded::incrementAndGet counts the callback calls, so a second call would show up as 2
        // and fail the final check.
        GZLMixContainerFragment fragment = GZLMixContainerFragment.Companion.newInstance("dev-1", 7L, "app-1", null, loaded::incrementAndGet);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs the posted load, so the callback and page text are in place before the
        // assertions.
        ShadowLooper.idleMainLooper();

        assertTrue(fragment.isMixMode());
        MiniApp running = fragment.getMiniApp();
        assertEquals("app-1", running.getMiniAppId());
        assertEquals("dev-1", running.getExtraId());
        assertEquals(7L, running.getGroupId());
        assertEquals(3, running.getDevType());
        assertEquals("Lights\npages/index", ((MiniAppWebViewPage) fragment.getWebViewPage()).getPageText());
        assertEquals(1, loaded.get());
    }
}
