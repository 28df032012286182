/*
 * Tests the preset group path from the router entry to the stored group. Room 56 gets three lamps,
 * p1 and p2 with product id "lamp" and x1 with "other", and the route "add_light_preset_group" is
 * run with the room id, the name "Reading" and "lamp" as the only supported product id. The intent
 * the router starts is captured and used to build LightGroupPresetCreateActivity, so its extras
 * reach the screen unchanged. The screen must list only the two supported lamps, show a suffix on
 * the checked row, and on one next store a group named from the extra that holds only p1, in both
 * the home and the room.
 */
package com.calverex.smart.light.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.light.group.activity.LightGroupPresetCreateActivity;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LightGroupPresetCreateActivityTest {
    private static final long HOME = 7003L;

    @After
    public void tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME);
    }

    @Test
    public void storesThePresetGroupFromTheCheckedSupportedLight() {
        Application app = RuntimeEnvironment.getApplication();
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        RoomBean room = new RoomBean();
        room.setRoomId(56L);
        home.getRooms().add(room);
        ThingHomeSdk.getDataInstance().putHome(home);
        for (String id : new String[]{"p1", "p2", "x1"}) {
            DeviceBean device = new DeviceBean();
            device.setDevId(id);
            device.setName("Lamp " + id);
            device.setCategory("dj");
            // p1 and p2 get "lamp", x1 gets "other"; with {"lamp"} as the supported list only two
            // rows appear below.
            device.setProductId(id.startsWith("p") ? "lamp" : "other");
            ThingHomeSdk.getDataInstance().putDevice(HOME, 56L, device);
        }
        Bundle extras = new Bundle();
        extras.putLong("roomId", 56L);
        extras.putString("name", "Reading");
        extras.putStringArray("supportedProductIds", new String[]{"lamp"});
        // getNextStartedActivity below captures the intent started by this route without launching
        // the screen.
        UrlRouter.execute(UrlRouter.makeBuilder(app, "add_light_preset_group", extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LightGroupPresetCreateActivity.class.getName(), intent.getComponent().getClassName());

        LightGroupPresetCreateActivity activity = Robolectric.buildActivity(LightGroupPresetCreateActivity.class, intent).setup().get();
        RecyclerView devices = activity.findViewById(R.id.rcv_devices);
        ShadowLooper.idleMainLooper();
        assertEquals(2, devices.getAdapter().getItemCount());
        devices.getLayoutManager().findViewByPosition(0).performClick();
        // Lets the checked row rebind before its label is read.
        ShadowLooper.idleMainLooper();
        TextView name = devices.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_light_group_create_device_name);
        // Once checked, the row shows the lamp name followed by "(20s)".
        assertEquals("Lamp p1 (20s)", name.getText().toString());
        // The clock moves one second ahead before next is tapped, matching the click interval the
        // next button enforces in the create screen test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_next).performClick();

        // No name step runs here: the group is named "Reading" from the route extra and saved on
        // the single next tap.
        GroupBean group = home.getGroupList().get(0);
        assertEquals("Reading", group.getName());
        assertEquals(1, group.getDeviceBeans().size());
        assertEquals("p1", group.getDeviceBeans().get(0).getDevId());
        assertTrue(room.getGroupList().contains(group));
    }
}
