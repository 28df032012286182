/*
 * Robolectric test that routes to the gateway sub-device search and follows it through to pairing.
 * It seeds home 77 with a gateway, puts a bulb into the gateway's pairing mode and routes the
 * search key with a gateway id and a timeout. It checks the started intent, builds the search
 * screen from that intent and lets two seconds of main-looper time pass. It then confirms and
 * checks that the bulb now has the gateway as its parent.
 */
package com.calverex.smart.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit;
import com.calverex.smart.activator.panel.search.R;
import com.calverex.smart.activator.panel.search.sub.search.SubDeviceConfigSearchActivity;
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
public class ThingPanelSearchAppTest {

    @Test
    public void gatewaySubDeviceSearchFindsAndPairsTheSubDevice() {
        DeviceFixtures.home(77);
        DeviceFixtures.device(77, "gw-77", null);
        DeviceBean bulb = new DeviceBean();
        bulb.setDevId("bulb-77");
        bulb.setName("Bulb");
        // The bulb is only offered to the gateway's pairing mode. It becomes a device bean only
        // after the next button is clicked.
        ThingActivatorDeviceCoreKit.INSTANCE.enterPairingMode("gw-77", bulb);

        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("gwId", "gw-77");
        // The timeout goes into the bundle as the string "30". The assertion below shows that the
        // started intent carries it as the long 30.
        bundle.putString("timeout", "30");
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(panel, "device_only_search_config_gw_sub", bundle)));
        Intent started = shadowOf(panel).getNextStartedActivity();
        // The route key resolves to the sub-device search activity.
        assertEquals(SubDeviceConfigSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(30L, started.getLongExtra("timeout", 0));

        SubDeviceConfigSearchActivity search = Robolectric.buildActivity(SubDeviceConfigSearchActivity.class, started).setup().get();
        // Lets delayed search results post before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1 devices found", ((TextView) search.findViewById(R.id.tv_found_count)).getText().toString());
        View next = search.findViewById(R.id.btn_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Clicking next is what pairs the bulb. Only after this does a device bean exist for its
        // id.
        next.performClick();

        assertEquals("gw-77", ThingHomeSdk.getDataInstance().getDeviceBean("bulb-77").getParentId());
    }
}
