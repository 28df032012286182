/*
 * Checks that one scene run applies dp values to each target light and counts the offline ones.
 * Devices d1 and d2 are online and d3 is offline, all stored in room 0 of home 7003, with d2 and
 * d3 forming group 77. The scene has a lightDevice action for d1 and a lightGroup action for "77",
 * both setting dp 20 to true and dp 22 to 300. After executeDetail the online beans hold the new
 * values, offline d3 gets none, and the static fail count rises by exactly one.
 */
package com.calverex.smart.light.scene;

import static org.junit.Assert.assertEquals;

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean;
import com.calverex.smart.light.scene.core.execute.LightSceneExecutor;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LightSceneExecutorTest {
    private static final long HOME = 7003L;

    @After
    public void tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME);
    }

    /**
     * Stores the device in room 0 of HOME so the executor can look it up by its id.
     */
    private static DeviceBean light(String id, boolean online) {
        DeviceBean device = new DeviceBean();
        device.setDevId(id);
        device.setIsOnline(online);
        ThingHomeSdk.getDataInstance().putDevice(HOME, 0, device);
        return device;
    }

    /**
     * The executor string decides how the entity id is read: "lightDevice" with a device id,
     * "lightGroup" with a group id.
     */
    private static ThingLightSceneActionBean action(String executor, String entityId, Map<String, Object> dps) {
        ThingLightSceneActionBean action = new ThingLightSceneActionBean();
        action.setActionExecutor(executor);
        action.setEntityId(entityId);
        action.setExecutorProperty(dps);
        return action;
    }

    @Test
    public void sceneRunRecordsEachLightsNewStateAndCountsOfflineOnes() {
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        ThingHomeSdk.getDataInstance().putHome(home);
        DeviceBean desk = light("d1", true);
        DeviceBean strip = light("d2", true);
        DeviceBean porch = light("d3", false);
        GroupBean group = new GroupBean();
        group.setId(77L);
        group.setDeviceBeans(new ArrayList<>(Arrays.asList(strip, porch)));
        home.getGroupList().add(group);

        Map<String, Object> warm = new HashMap<>();
        warm.put("20", true);
        warm.put("22", 300);
        LightSceneDetailBean scene = new LightSceneDetailBean();
        scene.setActions(Arrays.asList(action("lightDevice", "d1", warm), action("lightGroup", "77", warm)));
        // The fail count is static and read through a class method, so the test takes a baseline
        // first and checks the rise rather than an absolute value.
        int failed = LightSceneExecutor.getFailCount();

        LightSceneExecutor.INSTANCE.executeDetail(scene, 5);

        // d1 is reached through its own action and gets 300 under dp 22.
        assertEquals(300, desk.getDps().get("22"));
        // d2 is reached only through group 77 and gets the switch value.
        assertEquals(true, strip.getDps().get("20"));
        // Offline d3, though in the group, keeps no value for dp 20.
        assertEquals(null, porch.getDps().get("20"));
        // Only d3 fails, so the count goes up by one.
        assertEquals(failed + 1, LightSceneExecutor.getFailCount());
    }
}
