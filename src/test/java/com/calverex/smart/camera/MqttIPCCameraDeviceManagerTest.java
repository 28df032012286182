/*
 * Checks that the camera manager built over a registered camera's data points publishes and reads
 * only the points that camera reports, and that typed reads reject mismatched values. The test
 * registers "cam9" with two points, builds the manager on it, then drives a setter, a publish and
 * a query through it. Teardown removes the camera from the shared store.
 */
package com.calverex.smart.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.callback.IQueryDpsCallback;
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager;
import com.calverex.smart.camera.devicecontrol.mode.NightStatusMode;
import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MqttIPCCameraDeviceManagerTest {

    @After
    public void tearDown() {
        // The camera store outlives a single test, so this registration has to be removed after
        // each run.
        ThingIPCSdk.getCameraStore().removeCamera("cam9");
    }

    @Test
    public void publishesOnlyWhatTheCameraSupportsAndTypesItsQueries() {
        Map<String, Object> dps = new HashMap<>();
        // Night vision starts as the string "0"; the later setNightStatus(OPEN) is expected to
        // make isNightVisionOpen true.
        dps.put("basic_nightvision", "0");
        // The level 8 is boxed to an Integer, which the test expects to count as low battery and
        // which makes the String-typed read of the same point fail further down.
        dps.put("wireless_electricity", 8);
        ThingIPCSdk.getCameraStore().registerCamera("cam9", "{}", dps);
        MqttIPCCameraDeviceManager manager = new MqttIPCCameraDeviceManager("cam9", null);

        manager.setNightStatus(NightStatusMode.OPEN);
        assertTrue(manager.isNightVisionOpen());
        assertTrue(manager.isLowBattery());

        // One-element arrays let the anonymous callbacks hand results to the assertions, since
        // captured locals must be effectively final; the checks right after the calls expect the
        // callbacks to have run synchronously.
        String[] error = new String[1];
        manager.publishDps("basic_flip", true, new IPublishDpsCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                error[0] = errorMsg;
            }
        });
        // basic_flip was never registered, so publishing it must fail with this exact message and
        // leave the flip state false.
        assertEquals("dp not supported: basic_flip", error[0]);
        assertFalse(manager.isFlipOpen());

        // The point exists but holds an Integer, so asking for it as String gives null, and the
        // typed query reports failure with the dp code.
        assertNull(manager.getValueByDPCode("wireless_electricity", String.class));
        String[] failed = new String[1];
        manager.queryDpsValue("wireless_electricity", new IQueryDpsCallback<String>() {
            @Override
            public void onQueryDpsSuccess(String dpCode, String value) {
            }

            @Override
            public void onQueryDpsFail(String dpCode, String errorCode, String errorMsg) {
                failed[0] = dpCode;
            }
        }, String.class);
        assertEquals("wireless_electricity", failed[0]);
    }
}
