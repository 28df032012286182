/*
 * Robolectric test that walks the light group creation screen from an empty room to a saved group.
 * It seeds home 7002 in the SDK data store with room 55 and two lamps, opens the activity for that
 * room, checks one lamp, types a name and confirms. Each step goes through next, which moves the
 * main looper clock forward before tapping the next button. The assertions read the group back
 * from the same home and room bean objects the test stored, so the activity has to write into
 * those objects. tearDown removes the home after the test.
 */
package com.calverex.smart.light.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.light.group.activity.LightGroupCreateActivity;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.ui.ReadableText;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LightGroupCreateActivityTest {
    /**
     * Home id under which the fixtures are stored and which tearDown removes again.
     */
    private static final long HOME = 7002L;

    @After
    public void tearDown() {
        // Undoes the putHome made by the test, so the next test does not start with home 7002
        // already present.
        ThingHomeSdk.getDataInstance().removeHome(HOME);
    }

    /** Next ignores taps less than its click interval apart, so the clock moves on first. */
    private static void next(LightGroupCreateActivity activity) {
        // Idling for one second also runs any task posted to the main looper in that span, so work
        // queued by the previous step finishes before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void createsAGroupFromTheRoomsCheckedLight() {
        // Fresco is set up before the activity is built, with buffer-backed memory chunks chosen
        // instead of native ones.
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(1).build());
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        RoomBean room = new RoomBean();
        room.setRoomId(55L);
        room.setName("Study");
        home.getRooms().add(room);
        ThingHomeSdk.getDataInstance().putHome(home);
        // Both lamps go into room 55 with category "dj"; the item count check below expects both
        // of them to be listed.
        for (String id : new String[]{"c1", "c2"}) {
            DeviceBean device = new DeviceBean();
            device.setDevId(id);
            device.setName("Lamp " + id);
            device.setCategory("dj");
            ThingHomeSdk.getDataInstance().putDevice(HOME, 55L, device);
        }

        // The roomId extra of 55 ties the screen to the seeded room and its two lamps.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightGroupCreateActivity.class).putExtra("roomId", 55L);
        LightGroupCreateActivity activity = Robolectric.buildActivity(LightGroupCreateActivity.class, intent).setup().get();
        next(activity);
        RecyclerView devices = activity.findViewById(R.id.rcv_devices);
        // Lets posted adapter updates land before the rows are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, devices.getAdapter().getItemCount());
        ReadableText.assertReadable(activity.getWindow().getDecorView());
        // Tapping row 0 checks lamp c1 only; the asserts at the end expect exactly c1 in the
        // group.
        devices.getLayoutManager().findViewByPosition(0).performClick();
        next(activity);
        ((EditText) activity.findViewById(R.id.et_group_name)).setText("Desk");
        // The flag is set before the final next, and the test then expects that tap to save the
        // group and finish.
        ThingSecurityPreferenceGlobalUtil.set("light_group_create_group_tip_flag", true);
        next(activity);

        // Index 0 works because the seeded home had no groups before the activity saved this one.
        GroupBean group = home.getGroupList().get(0);
        assertEquals("Desk", group.getName());
        assertEquals("c1", group.getDeviceBeans().get(0).getDevId());
        assertEquals(1, group.getDeviceBeans().size());
        // The new group must be added to room 55's own group list as well as to the home's.
        assertTrue(room.getGroupList().contains(group));
        assertTrue(activity.isFinishing());
    }
}
