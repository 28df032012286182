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
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceLightningConfigActivityTest {

    @Test
    public void foundSubDeviceIsPairedIntoTheGatewayHome() {
        DeviceFixtures.home(921);
        DeviceFixtures.device(921, "gw-921", null);
        DeviceBean sensor = new DeviceBean();
        sensor.setDevId("sensor-921");
        sensor.setName("Door sensor");
        ThingActivatorDeviceCoreKit.INSTANCE.enterPairingMode("gw-921", sensor);

        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("gwId", "gw-921");
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(panel, "config_lightning_search_config", bundle)));
        Intent intent = shadowOf(panel).getNextStartedActivity();
        DeviceLightningConfigActivity activity =
                Robolectric.buildActivity(DeviceLightningConfigActivity.class, intent).setup().get();
        assertNull(ThingHomeSdk.getDataInstance().getDeviceBean("sensor-921"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, activity.btnConfirm.getVisibility());
        assertEquals(2, activity.deviceContainer.getChildCount());
        assertEquals("1 devices found", activity.countText.getText().toString());
        activity.btnConfirm.performClick();

        DeviceBean paired = ThingHomeSdk.getDataInstance().getDeviceBean("sensor-921");
        assertEquals("gw-921", paired.getParentId());
        assertTrue(ThingHomeSdk.getDataInstance().getHomeBean(921).getDeviceList().contains(paired));
        assertEquals(1, activity.presenter.scanDeviceList.size());
    }
}
