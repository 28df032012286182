/*
 * Tests MultiCameraView tiles directly, without the panel activity. A camera that is registered
 * and online connects, previews and supports talk, and its mute and record results reach a
 * listener. A camera that is offline shows the offline message and has no monitor. A camera the
 * camera SDK does not know fails to connect, and its retry connects once the camera is registered.
 * Setup adds a home with the online and offline devices and registers both. UNKNOWN is added and
 * registered only inside the second test, and teardown removes all three cameras.
 */
package com.calverex.smart.ipc.camera.multi.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.ipc.camera.multi.camera.CameraStatus;
import com.calverex.smart.ipc.camera.multi.camera.OnOperateCallBack;
import com.calverex.smart.ipc.camera.multi.camera.bean.MultiCameraBean;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MultiCameraViewTest {
    private static final String ONLINE = "multicam1";
    private static final String OFFLINE = "multicam2";
    private static final String UNKNOWN = "multicam3";
    private long homeId;

    @Before
    public void setUp() {
        homeId = FamilyManagerCoreKit.addFamily("Grid flat", Collections.singletonList("Hall")).getHomeId();
        ThingHomeDataManager data = ThingHomeDataManager.getInstance();
        long roomId = data.getHomeRoomList(homeId).get(0).getRoomId();
        data.putDevice(homeId, roomId, camera(ONLINE, "Door camera", true));
        data.putDevice(homeId, roomId, camera(OFFLINE, "Garden camera", false));
        // The supportSpeaker flag in this config is what the isTalkSupported check relies on.
        ThingIPCSdk.getCameraStore().registerCamera(ONLINE, "{\"supportSpeaker\":true}", new HashMap<>());
        ThingIPCSdk.getCameraStore().registerCamera(OFFLINE, "{}", new HashMap<>());
    }

    @After
    public void tearDown() {
        ThingIPCSdk.getCameraStore().removeCamera(ONLINE);
        ThingIPCSdk.getCameraStore().removeCamera(OFFLINE);
        // Removes UNKNOWN in every teardown, including after the test that never registers it.
        ThingIPCSdk.getCameraStore().removeCamera(UNKNOWN);
        ThingHomeDataManager.getInstance().removeHome(homeId);
    }

    private static DeviceBean camera(String devId, String name, boolean online) {
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setName(name);
        device.setIsOnline(online);
        return device;
    }

    @Test
    public void aTileConnectsAndPreviewsAnOnlineCameraAndAnOfflineOneSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout grid = new LinearLayout(activity);
        activity.setContentView(grid);
        MultiCameraView[] tiles = new MultiCameraView[2];
        int pos = 0;
        // The order of the device list is not assumed. Each tile is stored by its device id:
        // ONLINE goes to slot 0 and the other device to slot 1, while pos follows the order of the
        // list.
        for (DeviceBean device : ThingHomeDataManager.getInstance().getHomeDeviceList(homeId)) {
            MultiCameraView tile = new MultiCameraView(activity);
            grid.addView(tile, new LinearLayout.LayoutParams(320, 180));
            tile.setCameraBean(new MultiCameraBean(device), pos);
            // The bean is set before fetchData, which connects the tile for that camera.
            tile.fetchData();
            tiles[ONLINE.equals(device.getDevId()) ? 0 : 1] = tile;
            pos++;
        }
        shadowOf(Looper.getMainLooper()).idle();

        MultiCameraView online = tiles[0];
        assertEquals("Door camera", online.getCameraName());
        assertTrue(online.isPlaying());
        // Only the online tile gets a monitor. The offline tile's monitor is checked as null
        // below.
        assertNotNull(online.monitor);
        assertEquals(View.VISIBLE, online.monitor.getVisibility());
        // The loading view is read as a plain View here and cast to MultiCameraLoading for the
        // offline tile.
        assertEquals(View.GONE, ((View) online.loading).getVisibility());
        assertTrue(online.isTalkSupported());

        // Sound on, then a recording: the session takes both, the tip marks the recording.
        final int[] mute = {-1};
        final String[] record = new String[1];
        online.addOperateListener(new OnOperateCallBack.OnOperateListener() {
            @Override
            public void onMuteResult(int muteState, boolean success) {
                // Stores the mute state only on success, so a failed mute leaves -1.
                mute[0] = success ? muteState : -1;
            }

            @Override
            public void onRecordResult(String path, int code) {
                // Keeps the path only when the code is 1. Any other code leaves null, and then new
                // File fails below.
                record[0] = code == 1 ? path : null;
            }

            @Override
            public void onCaptureResult(String path, boolean success) {
            }
        });
        // Switching to live mode reports a mute result of 0 and turns audio on, both checked
        // without idling the looper.
        online.setPlayMode(ICameraP2P.PLAYMODE.LIVE, 0);
        assertEquals(0, mute[0]);
        assertTrue(online.isAudioPlaying());
        // The result is read without idling, so the listener receives the path within this call,
        // and the file already exists.
        online.startRecording(activity);
        assertTrue(online.isRecording());
        assertTrue(new File(record[0]).exists());
        assertEquals(activity.getString(R.string.ipc_multi_recording), ((MultiCameraTip) online.tip).getStateText().toString());
        online.stopRecording();
        // After recording stops, the tip's state text is empty.
        assertEquals("", ((MultiCameraTip) online.tip).getStateText().toString());

        MultiCameraView offline = tiles[1];
        assertEquals(CameraStatus.OFFLINE, offline.getStatus());
        assertNull(offline.monitor);
        MultiCameraLoading loading = (MultiCameraLoading) offline.loading;
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(activity.getString(R.string.ipc_multi_offline), loading.getMessage().toString());

        online.release();
        offline.release();
    }

    @Test
    public void aFailedConnectionOffersARetryThatConnectsOnceTheCameraAnswers() {
        ThingHomeDataManager data = ThingHomeDataManager.getInstance();
        DeviceBean device = camera(UNKNOWN, "Porch camera", true);
        // The device is present in the home data but not registered with the camera SDK.
        data.putDevice(homeId, data.getHomeRoomList(homeId).get(0).getRoomId(), device);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCameraView tile = new MultiCameraView(activity);
        activity.setContentView(tile);
        tile.setCameraBean(new MultiCameraBean(data.getDeviceBean(UNKNOWN)), 0);
        // No idle runs before the checks, so CONNECT_FAIL is set during fetchData itself.
        tile.fetchData();

        // The camera SDK does not know the camera yet: the connection fails and the tile offers a retry.
        MultiCameraLoading loading = (MultiCameraLoading) tile.loading;
        assertEquals(CameraStatus.CONNECT_FAIL, tile.getStatus());
        assertEquals(activity.getString(R.string.ipc_multi_connect_failed), loading.getMessage().toString());
        assertEquals(View.VISIBLE, loading.getActionView().getVisibility());

        // The camera is registered before retry is pressed, so the new connection finds it.
        ThingIPCSdk.getCameraStore().registerCamera(UNKNOWN, "{}", new HashMap<>());
        loading.getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tile.isPlaying());
        assertEquals(View.GONE, loading.getVisibility());
        tile.release();
    }
}
