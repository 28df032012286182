package com.calverex.smart.activator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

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
public class PairingOpensPanelTest {

    private ActivityController<TvHomeActivity> home;

    @Before
    public void freshRoomTab() {
        LightRoomTab.reset();
    }

    @After
    public void tearDown() {
        if (home != null) home.pause().stop().destroy();
        ThingHomeSdk.getDataInstance().removeHome(933);
        LightRoomTab.reset();
    }

    @Test
    public void aPairedDeviceReachesTheHomeAndOpensItsPanel() {
        home = Robolectric.buildActivity(TvHomeActivity.class).setup();
        DeviceFixtures.home(933);
        DeviceFixtures.device(933, "gw-933", null);
        DeviceBean plug = new DeviceBean();
        plug.setDevId("plug-933");
        plug.setName("Porch plug");
        ThingActivatorDeviceCoreKit.INSTANCE.enterPairingMode("gw-933", plug);

        Bundle bundle = new Bundle();
        bundle.putString("gwId", "gw-933");
        UrlRouter.execute(UrlRouter.makeBuilder(home.get(), "config_lightning_search_config", bundle));
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        DeviceLightningConfigActivity config = Robolectric.buildActivity(DeviceLightningConfigActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        config.btnConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent panel = shadowOf((Activity) home.get()).getNextStartedActivity();
        assertEquals(PanelActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals("plug-933", panel.getStringExtra("devId"));
    }
}
