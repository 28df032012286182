/*
 * Checks that the image doorbell model loads its device, exposes the ring picture and answers by
 * writing to the camera's feedback point. Setup seeds home 9 with "bell1" and registers a camera
 * with a hex-encoded "doorbell_pic" and an empty "ipc_doorbell_fb". The model is read after
 * initDeviceBean and a drained main looper, and teardown removes the camera and home from the
 * shared stores.
 */
package com.calverex.smart.camera.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.core.util.Pair;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.panelimpl.doorbell.image.DoorBellModel;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DoorBellModelTest {
    private static final String PICTURE = "https://pic.example/bell.jpg";

    @After
    public void tearDown() {
        ThingIPCSdk.getCameraStore().removeCamera("bell1");
        ThingHomeSdk.getDataInstance().removeHome(9L);
    }

    @Test
    public void showsTheRingPictureAndAnswersThroughTheCamera() {
        DeviceBean device = new DeviceBean();
        device.setDevId("bell1");
        HomeBean home = new HomeBean();
        home.setHomeId(9L);
        ThingHomeSdk.getDataInstance().putHome(home);
        ThingHomeSdk.getDataInstance().putDevice(9L, 0L, device);
        StringBuilder hex = new StringBuilder();
        // Two lowercase hex digits per UTF-8 byte of the address; the live data is expected to
        // hold the address itself, not the hex.
        for (byte b : PICTURE.getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
        Map<String, Object> dps = new HashMap<>();
        dps.put("doorbell_pic", hex.toString());
        // The feedback point starts empty, so the later "answered" value can only have been
        // written by answer.
        dps.put("ipc_doorbell_fb", "");
        ThingIPCSdk.getCameraStore().registerCamera("bell1", "{}", dps);

        DoorBellModel model = new DoorBellModel("bell1");
        boolean[] found = new boolean[1];
        model.initDeviceBean((bean, ok) -> {
            found[0] = ok;
            return Unit.INSTANCE;
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The live data holds a pair whose second element is the picture address.
        Pair<String, Object> state = model.getLiveData().getValue();
        assertTrue(found[0]);
        assertEquals(PICTURE, state.second);

        boolean[] answered = new boolean[1];
        // The flag is checked without draining the looper, so the success hook must run before
        // answer returns; null fills the second argument.
        model.answer(() -> {
            answered[0] = true;
            return Unit.INSTANCE;
        }, null);
        assertTrue(answered[0]);
        assertEquals("answered", ThingIPCSdk.getCameraStore().getDp("bell1", "ipc_doorbell_fb"));
        model.onDestroy();
    }
}
