/*
 * Checks that the doorbell calling repository, wired to a device-bean callback, publishes the ring
 * picture of the device the lookup returns. The test seeds home 11 with device "bell2" and
 * registers a camera whose "doorbell_pic" point holds the picture address hex-encoded. The
 * callback gets the repository and a result hook, the lookup runs, and the main looper is drained
 * before the picture live data is read. Teardown removes both the camera and the home so later
 * tests see neither.
 */
package com.calverex.smart.camera.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.base.utils.DeviceInfoUtils;
import com.calverex.smart.camera.panelimpl.doorbell.image.DoorBellCallingRepository;
import com.calverex.smart.camera.panelimpl.doorbell.image.InitDeviceBeanCallback;
import com.calverex.smart.camera.panelimpl.doorbell.image.PictureData;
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
public class DoorBellCallingRepositoryTest {
    private static final String PICTURE = "https://pic.example/ring.jpg";

    @After
    public void tearDown() {
        ThingIPCSdk.getCameraStore().removeCamera("bell2");
        ThingHomeSdk.getDataInstance().removeHome(11L);
    }

    @Test
    public void readsTheRingPictureOfTheDeviceItWasGiven() {
        DeviceBean device = new DeviceBean();
        device.setDevId("bell2");
        HomeBean home = new HomeBean();
        home.setHomeId(11L);
        ThingHomeSdk.getDataInstance().putHome(home);
        ThingHomeSdk.getDataInstance().putDevice(11L, 0L, device);
        StringBuilder hex = new StringBuilder();
        // Each UTF-8 byte becomes two lowercase hex digits, for example 'h' (0x68) becomes "68",
        // so the stored point has twice as many characters as the address has bytes; the final
        // assertion expects the plain address back.
        for (byte b : PICTURE.getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
        Map<String, Object> dps = new HashMap<>();
        dps.put("doorbell_pic", hex.toString());
        ThingIPCSdk.getCameraStore().registerCamera("bell2", "{}", dps);

        DoorBellCallingRepository repository = new DoorBellCallingRepository();
        MutableLiveData<PictureData> pictures = new MutableLiveData<>();
        repository.setPictureLiveData(pictures);
        InitDeviceBeanCallback callback = new InitDeviceBeanCallback();
        // The repository and the result hook are both set before getDeviceBean runs, so the
        // callback is fully set up whenever the lookup answers.
        callback.setRepository(repository);
        boolean[] found = new boolean[1];
        callback.setCallback((bean, ok) -> {
            found[0] = ok;
            // The hook is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        DeviceInfoUtils.getDeviceBean("bell2", callback);
        // Results arrive through posted main-thread work, so the queue is drained before the flag
        // and the live data are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(found[0]);
        assertEquals(PICTURE, pictures.getValue().getUrl());
        repository.release();
    }
}
