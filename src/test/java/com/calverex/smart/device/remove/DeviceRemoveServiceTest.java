/*
 * Checks AbsDeviceRemoveService.removeDevice on a gateway: the gateway and its sub-device leave
 * the SDK data, an unrelated device stays, and removing the same id again reports failure. The
 * fixtures put home 901 with gateway gw-1, sub-1 under it and other-1 beside it, and the gateway
 * gets a product ref with a config flag. Each call's Message.what is collected. The main looper is
 * idled after each call so the callback has run before the checks.
 */
package com.calverex.smart.device.remove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.device.DeviceFixtures;
import com.calverex.smart.device.remove.api.AbsDeviceRemoveService;
import com.calverex.smart.device.remove.manager.RemoveResult;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductRefBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceRemoveServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AbsDeviceRemoveService service = MicroContext.findServiceByName(AbsDeviceRemoveService.class.getName());

    @Test
    public void removesGatewayWithItsSubDevicesAndReportsMissingDevice() {
        DeviceFixtures.home(901);
        DeviceBean gateway = DeviceFixtures.device(901, "gw-1", null);
        ProductRefBean ref = new ProductRefBean();
        // The flag is set on a product ref attached to the gateway bean after the fixture
        // registered that bean.
        ref.getConfigMetas().put("tyabianfu3", true);
        gateway.setProductRefBean(ref);
        DeviceFixtures.device(901, "sub-1", "gw-1");
        DeviceFixtures.device(901, "other-1", null);
        List<Integer> results = new ArrayList<>();

        service.removeDevice(context, "gw-1", null, msg -> results.add(msg.what));
        shadowOf(Looper.getMainLooper()).idle();

        // Removing gw-1 also removed sub-1, whose parentId is gw-1, but not other-1.
        assertNull(ThingHomeSdk.getDataInstance().getDeviceBean("gw-1"));
        assertNull(ThingHomeSdk.getDataInstance().getDeviceBean("sub-1"));
        assertNotNull(ThingHomeSdk.getDataInstance().getDeviceBean("other-1"));
        // gw-1 is already gone, so this second call ends with the failure code.
        service.removeDevice(context, "gw-1", null, msg -> results.add(msg.what));
        shadowOf(Looper.getMainLooper()).idle();
        // Order matters: success from the first call, failure from the second.
        assertEquals(List.of(RemoveResult.REMOVE_SUCCESS, RemoveResult.REMOVE_FAILURE), results);
    }
}
