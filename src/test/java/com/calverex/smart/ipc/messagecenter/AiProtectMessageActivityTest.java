/*
 * Robolectric test of the AI protect message page for one group across the cameras of a home.
 * `setUp` puts home 33 with two named devices into the home data and registers both as cameras,
 * and `tearDown` removes them along with every stored message. The test raises two "night" events
 * on different cameras, one "day" event and one plain alarm. It then opens the page for group
 * "night" and checks that only the two night events are listed, newest first, each under its
 * camera's name. It also checks that the newest video is selected and that the player's click
 * moves the selection to the next row.
 */
package com.calverex.smart.ipc.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.camera.sdk.CameraMessageStore;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.activity.AiProtectMessageActivity;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter.NewMessageCenterMessageAdapter;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AiProtectMessageActivityTest {
    private static final long HOME = 33L;
    private static final String GATE = "protectcam1";
    private static final String YARD = "protectcam2";

    @Before
    public void setUp() {
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        ThingHomeSdk.getDataInstance().putHome(home);
        for (String devId : new String[]{GATE, YARD}) {
            DeviceBean device = new DeviceBean();
            device.setDevId(devId);
            // The device names are what the rows display, so each camera's name must differ for
            // the row check to tell them apart.
            device.setName(devId.equals(GATE) ? "Gate camera" : "Yard camera");
            ThingHomeSdk.getDataInstance().putDevice(HOME, 0L, device);
            ThingIPCSdk.getCameraStore().registerCamera(devId, "{}", null);
        }
    }

    @After
    public void tearDown() {
        CameraMessageStore.clear();
        ThingIPCSdk.getCameraStore().removeCamera(GATE);
        ThingIPCSdk.getCameraStore().removeCamera(YARD);
        ThingHomeSdk.getDataInstance().removeHome(HOME);
    }

    /**
     * Runs 2 s of main looper time in five 400 ms steps, so the page's delayed loading and
     * selection work completes.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    @Test
    public void groupMessagesOfItsCamerasAreListedAndTheNewestVideoPlays() {
        ThingIPCSdk.getCameraStore().raiseAiProtectEvent("night", GATE, "ipc_person", "Person", "at the gate", 1000,
                "https://pic.example.invalid/gate.jpg", "https://video.example.invalid/gate.mp4");
        ThingIPCSdk.getCameraStore().raiseAiProtectEvent("night", YARD, "ipc_person", "Person", "in the yard", 1060,
                "https://pic.example.invalid/yard.jpg", "https://video.example.invalid/yard.mp4");
        // This "day" event and the plain alarm are raised only to be left out. The page is opened
        // for group "night", so neither may appear.
        ThingIPCSdk.getCameraStore().raiseAiProtectEvent("day", YARD, "ipc_car", "Car", "car in the yard", 1100, null, null);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(GATE, "ipc_motion", "Motion", "moved", 1200, null, null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiProtectMessageActivity.class)
                .putExtra("groupId", "night")
                .putExtra("timeZone", "UTC")
                .putExtra("title", "Night watch");
        AiProtectMessageActivity page = Robolectric.buildActivity(AiProtectMessageActivity.class, intent).setup().get();
        settle();

        // The title comes straight from the "title" extra.
        assertEquals("Night watch", ((TextView) page.findViewById(R.id.Zb)).getText().toString());
        RecyclerView list = page.findViewById(R.id.g1);
        NewMessageCenterMessageAdapter adapter = (NewMessageCenterMessageAdapter) list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (CameraMessageBean bean : adapter.messages) {
            shown.add(bean.getMsgContent());
        }
        // The yard event at 1060 is newer than the gate event at 1000, so it is listed first. The
        // car event (1100, "day") and the motion alarm (1200, not a group event) are absent.
        assertEquals(List.of("in the yard", "at the gate"), shown);
        assertEquals(View.VISIBLE, list.getVisibility());

        // Each row names its camera; the newest message's video is in the player.
        assertEquals("Yard camera", ((TextView) list.getChildAt(0).findViewById(R.id.ke)).getText().toString());
        assertEquals("Gate camera", ((TextView) list.getChildAt(1).findViewById(R.id.ke)).getText().toString());
        // Position 0, the newest message, is selected when the page opens, and its player area
        // `qc` and video container are shown.
        assertEquals(0, adapter.getSelectedPosition());
        assertEquals(View.VISIBLE, page.findViewById(R.id.qc).getVisibility());
        assertNotNull(page.playerContainer);
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_container).getVisibility());

        // The player's next goes to the older message of the other camera.
        page.onPlayerClick();
        settle();
        assertEquals(1, adapter.getSelectedPosition());
        // `selectedMessage` follows the adapter's selection to the second row.
        assertEquals("at the gate", page.selectedMessage.getMsgContent());
    }
}
