/*
 * End-to-end test of the three-step scene creation screen and of where the saved scene lands. Home
 * 7105 gets rooms Living (1) and Study (2), with the lights Desk and Ceiling in Living, and the
 * activity opens for Living. The test taps next with nothing picked and expects to stay on the
 * device list, then picks Desk, moves to the room picker, chooses Study, reaches step 3, names the
 * scene, saves and confirms a dialog. It checks that the activity finished, one edit success event
 * went out, and the scene stored for room "2" holds one action that switches Desk on. Last, scene
 * management for room 2 must list it.
 */
package com.calverex.smart.light.scene.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean;
import com.calverex.smart.light.scene.core.data.LightSceneDataManager;
import com.calverex.smart.light.scene.core.execute.LightSceneExecutor;
import com.calverex.smart.light.scene.plug.activity.LightSceneCreateActivity;
import com.calverex.smart.light.scene.plug.api.AbsLightScenePlugService;
import com.calverex.smart.rooms.devices.SceneManagementActivity;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.ui.ReadableText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightSceneCreateActivityTest {
    private static final long HOME = 7105L;

    @After
    public void tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME);
    }

    /**
     * Adds the room to the home with its display order equal to its id.
     */
    private static RoomBean room(HomeBean home, long id, String name) {
        RoomBean room = new RoomBean();
        room.setRoomId(id);
        room.setName(name);
        room.setDisplayOrder((int) id);
        home.getRooms().add(room);
        return room;
    }

    /**
     * Stores an online device in the given room of HOME.
     */
    private static DeviceBean light(String id, String name, long roomId) {
        DeviceBean device = new DeviceBean();
        device.setDevId(id);
        device.setName(name);
        device.setIsOnline(true);
        ThingHomeSdk.getDataInstance().putDevice(HOME, roomId, device);
        return device;
    }

    /**
     * Runs every task queued on the main looper so each tap's follow-up work completes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the label, returning null if
     * none matches; rows, radio buttons and dialog buttons are tapped by their label this way.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void stepsCreateASceneInTheChosenRoomThatRunsOnItsLights() {
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        room(home, 1, "Living");
        room(home, 2, "Study");
        ThingHomeSdk.getDataInstance().putHome(home);
        DeviceBean desk = light("d1", "Desk", 1);
        light("d2", "Ceiling", 1);

        List<Object> events = new ArrayList<>();
        // observeForever collects every event posted under this key, and the test later expects
        // exactly one.
        ThingLiveBus.with("lightSceneEditSuccessEvent").observeForever(events::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightSceneCreateActivity.class)
                .putExtra("homeId", HOME).putExtra("roomId", 1L);
        LightSceneCreateActivity activity = Robolectric.buildActivity(LightSceneCreateActivity.class, intent).setup().get();
        idle();

        RecyclerView devices = activity.findViewById(R.id.rv_light_scene_devices);
        // A RecyclerView creates child rows only after measure and layout, so without this pass
        // find would see no rows to tap.
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        assertEquals(2, devices.getAdapter().getItemCount());
        ReadableText.assertReadable(activity.getWindow().getDecorView());
        // Next is tapped before any light is chosen, and the check below shows the device list is
        // still on screen.
        activity.findViewById(R.id.btn_light_scene_next).performClick();
        idle();
        assertTrue(activity.findViewById(R.id.rv_light_scene_devices).isShown());

        // Only Desk is picked and Ceiling is left out, so the saved scene has a single action.
        find(devices, "Desk").performClick();
        activity.findViewById(R.id.btn_light_scene_next).performClick();
        idle();
        RadioGroup rooms = activity.findViewById(R.id.rg_light_scene_rooms);
        // One radio button per room of the home, so two.
        assertEquals(2, rooms.getChildCount());
        // Study is chosen though the lights sit in Living, so the scene is stored under room "2".
        find(rooms, "Study").performClick();
        activity.findViewById(R.id.btn_light_scene_next).performClick();
        idle();

        assertEquals("Step 3 of 3", ((TextView) activity.findViewById(R.id.tv_light_scene_step)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_light_scene_name)).setText("Reading");
        activity.findViewById(R.id.btn_light_scene_save).performClick();
        idle();
        // Saving opens a dialog, and its OK button is found by label inside the latest dialog's
        // view tree.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, events.size());
        // loadHome returns scene data keyed by room id as a string, so room 2 is looked up as "2".
        LightSceneDetailBean scene = LightSceneDataManager.getInstance().loadHome(HOME).get("2").getSceneList().get(0);
        assertEquals("Reading", scene.getName());
        assertEquals(1, scene.getActions().size());
        LightSceneExecutor.INSTANCE.executeDetail(scene, 1);
        // Desk's dps gain true under the code "switch_led".
        assertEquals(true, desk.getDps().get("switch_led"));

        // The room's scene management lists the scene saved with it.
        AbsLightScenePlugService plug = MicroContext.findServiceByName(AbsLightScenePlugService.class.getName());
        // The plug service starts scene management for room 2; the captured intent then builds the
        // page.
        plug.openSceneManage(RuntimeEnvironment.getApplication(), 2L, -1);
        Intent manage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SceneManagementActivity page = Robolectric.buildActivity(SceneManagementActivity.class, manage).setup().get();
        RecyclerView list = page.findViewById(com.calverex.smart.home.adv.R.id.recyclerView);
        // Same measure and layout pass as for the device list, so the scene rows exist before the
        // search.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(find(list, "Reading") != null);
    }
}
