/*
 * Tests that the camera list's toolbar right icon starts the multi-camera panel, and that the
 * panel shows one tile for each camera in the current home. The online camera's tile plays, and
 * the offline camera's tile reports OFFLINE. Setup saves the current family, adds "Grid flat" with
 * a Hall room and switches to it. It then puts in two devices of category "sp" and one lamp of
 * category "dj", and registers only the two cameras. Teardown removes the cameras, switches back
 * to the saved family and removes the home.
 */
package com.calverex.smart.ipc.camera.multi.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.homearmed.camera.ui.CameraListActivity;
import com.calverex.smart.ipc.camera.multi.camera.CameraStatus;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MultiCameraPanelActivityTest {
    private AbsFamilyService family;
    private long previousHome;
    private String previousName;
    private long homeId;

    @Before
    public void setUp() {
        family = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        previousHome = family.getCurrentHomeId();
        previousName = family.getCurrentFamilyName();
        homeId = FamilyManagerCoreKit.addFamily("Grid flat", Collections.singletonList("Hall")).getHomeId();
        family.switchCurrentFamily(homeId, "Grid flat");
        ThingHomeDataManager data = ThingHomeDataManager.getInstance();
        long roomId = data.getHomeRoomList(homeId).get(0).getRoomId();
        data.putDevice(homeId, roomId, device("gridcam1", "Door camera", "sp", true));
        data.putDevice(homeId, roomId, device("gridcam2", "Garden camera", "sp", false));
        // The lamp is not registered as a camera, and the count of 2 tiles below shows it is left
        // out of the grid.
        data.putDevice(homeId, roomId, device("gridlamp", "Hall lamp", "dj", true));
        ThingIPCSdk.getCameraStore().registerCamera("gridcam1", "{}", new HashMap<>());
        ThingIPCSdk.getCameraStore().registerCamera("gridcam2", "{}", new HashMap<>());
    }

    @After
    public void tearDown() {
        ThingIPCSdk.getCameraStore().removeCamera("gridcam1");
        ThingIPCSdk.getCameraStore().removeCamera("gridcam2");
        family.switchCurrentFamily(previousHome, previousName);
        ThingHomeDataManager.getInstance().removeHome(homeId);
    }

    /**
     * Builds a device whose product bean carries the category, along with its id, name and online
     * flag.
     */
    private static DeviceBean device(String devId, String name, String category, boolean online) {
        ProductBean product = new ProductBean();
        product.setCategory(category);
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setName(name);
        device.setProductBean(product);
        device.setIsOnline(online);
        return device;
    }

    @Test
    public void theCameraListsGridIconShowsTheHomesCamerasAsTiles() {
        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        // performClick returns true only when a click listener ran on the right icon.
        assertTrue(list.getArmedToolbar().getRightImageView().performClick());
        Intent started = shadowOf(list).getNextStartedActivity();
        // Robolectric records the started intent, so the test builds the panel from it instead of
        // launching it.
        assertEquals(MultiCameraPanelActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MultiCameraPanelActivity> controller = Robolectric.buildActivity(MultiCameraPanelActivity.class, started).setup();
        // Idling lets the panel build its tiles and connect them before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        MultiCameraPanelActivity grid = controller.get();
        assertEquals(2, grid.tiles.size());
        // The tile order is not assumed: the door tile is chosen by its name, and the other tile
        // is taken as the garden tile.
        MultiCameraView door = grid.tiles.get(0).getCameraName().equals("Door camera") ? grid.tiles.get(0) : grid.tiles.get(1);
        MultiCameraView garden = door == grid.tiles.get(0) ? grid.tiles.get(1) : grid.tiles.get(0);
        assertTrue(door.isPlaying());
        assertEquals(CameraStatus.OFFLINE, garden.getStatus());
        // Takes the panel through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }
}
