/*
 * Robolectric tests for the gateway sub-device lightning search screen. A shared helper seeds a
 * home with a gateway and puts a named sub-device into that gateway's pairing mode. It then routes
 * to the search screen from a host activity, builds the screen from the captured intent and lets
 * delayed main-looper work run. One test checks what the screen shows after the search and that
 * confirming files the sub-device under the gateway in its home. The other test hosts the flow
 * from the TV home activity and checks that confirming opens the device panel from that home.
 */
package com.calverex.smart.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit;
import com.calverex.smart.activator.panel.search.lightning.activity.DeviceLightningConfigActivity;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.device.DeviceFixtures;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.homepage.light.room.dpc.LightRoomTab;
import com.calverex.smart.panelcaller.PanelActivity;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.smart.tv.TvHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceLightningConfigActivityTest {

    /**
     * Set only by the panel test. JUnit creates a new test instance for each method, so this field
     * is null in every other test and tearDown skips the lifecycle calls.
     */
    private ActivityController<TvHomeActivity> home;

    @Before
    public void freshRoomTab() {
        // Resetting before each test as well as after it means a test does not depend on room-tab
        // state left by code that ran earlier in the same JVM.
        LightRoomTab.reset();
    }

    @After
    public void tearDown() {
        if (home != null) home.pause().stop().destroy();
        // Removes the home that the panel test seeds.
        ThingHomeSdk.getDataInstance().removeHome(933);
        LightRoomTab.reset();
    }

    /** Puts a gateway with a sub-device waiting to pair in the home, and opens its lightning search from host. */
    private static DeviceLightningConfigActivity openLightningConfig(Activity host, long homeId, String gwId, String subId, String subName) {
        DeviceFixtures.home(homeId);
        DeviceFixtures.device(homeId, gwId, null);
        DeviceBean sub = new DeviceBean();
        sub.setDevId(subId);
        sub.setName(subName);
        // The sub-device is only announced to the gateway's pairing mode here. It is not put into
        // the device data, so confirmation is the only path that adds it.
        ThingActivatorDeviceCoreKit.INSTANCE.enterPairingMode(gwId, sub);

        Bundle bundle = new Bundle();
        bundle.putString("gwId", gwId);
        // The router starts the screen on the host instead of returning it, so the started intent
        // is read back from the host's shadow.
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(host, "config_lightning_search_config", bundle)));
        Intent intent = shadowOf(host).getNextStartedActivity();
        DeviceLightningConfigActivity activity =
                Robolectric.buildActivity(DeviceLightningConfigActivity.class, intent).setup().get();
        // Checks that opening the search has not paired anything yet: the sub-device id still has
        // no device bean.
        assertNull(ThingHomeSdk.getDataInstance().getDeviceBean(subId));
        // Runs main-looper tasks due within the next two seconds, so results the search posts with
        // a delay are on screen before callers read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void foundSubDeviceIsPairedIntoTheGatewayHome() {
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceLightningConfigActivity activity = openLightningConfig(panel, 921, "gw-921", "sensor-921", "Door sensor");

        // With the one pending sub-device found, the screen shows confirm, the container holds two
        // child views and the count text reads one device.
        assertEquals(View.VISIBLE, activity.btnConfirm.getVisibility());
        assertEquals(2, activity.deviceContainer.getChildCount());
        assertEquals("1 devices found", activity.countText.getText().toString());
        activity.btnConfirm.performClick();

        // After confirm, the sub-device exists with the gateway as its parent, and the home's
        // device list holds that same bean.
        DeviceBean paired = ThingHomeSdk.getDataInstance().getDeviceBean("sensor-921");
        assertEquals("gw-921", paired.getParentId());
        assertTrue(ThingHomeSdk.getDataInstance().getHomeBean(921).getDeviceList().contains(paired));
        // The presenter's scan list still holds the one found device after pairing.
        assertEquals(1, activity.presenter.scanDeviceList.size());
    }

    @Test
    public void aPairedDeviceReachesTheHomeAndOpensItsPanel() {
        // Kept in the field so tearDown can take the home activity through pause, stop and
        // destroy.
        home = Robolectric.buildActivity(TvHomeActivity.class).setup();
        DeviceLightningConfigActivity config = openLightningConfig(home.get(), 933, "gw-933", "plug-933", "Porch plug");
        config.btnConfirm.performClick();
        // A further second of looper time lets the work that follows confirm open the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The panel is started from the home activity, not from the config screen, so the home's
        // shadow is the one that is read. The cast selects the Activity overload of shadowOf.
        Intent panel = shadowOf((Activity) home.get()).getNextStartedActivity();
        assertEquals(PanelActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals("plug-933", panel.getStringExtra("devId"));
    }
}
