/*
 * Checks camera data point operators on a device built in memory. The SD storage point is
 * supported because its schema exists, while the motion switch is not. Sending the storage action
 * posts an event on the SDK event bus carrying either parsed storage info or an error code. The
 * test subscribes itself to the bus and collects events in a list, and teardown unregisters it and
 * removes the home.
 */
package com.calverex.smart.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.camera.devicecontrol.bean.CameraSDInfoBean;
import com.calverex.smart.camera.devicecontrol.operate.dp.DpMotionMonitorSwitch;
import com.calverex.smart.camera.devicecontrol.operate.dp.DpSDStorage;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DpOperatorTest {
    /**
     * Events posted by the operators, in posting order, filled only while the test is registered
     * on the bus.
     */
    private final List<CameraNotifyModel> events = new ArrayList<>();

    /**
     * Called by the SDK event bus once this test has registered itself.
     */
    public void onEvent(CameraNotifyModel model) {
        events.add(model);
    }

    @After
    public void tearDown() {
        ThingBaseSdk.getEventBus().unregister(this);
        // Removes home 7, which camera() adds along with the device.
        ThingHomeSdk.getDataInstance().removeHome(7L);
    }

    /**
     * Builds device cam1 whose product schema defines only points 109 and 110, stores the given
     * string as point 109, adds it to home 7 in the SDK data store and wraps it for the operators.
     */
    private CameraDeviceBean camera(String storage) {
        ProductBean product = new ProductBean();
        Map<String, Object> dps = new HashMap<>();
        // Each row gives a schema id, code and schema type.
        String[][] schemas = {{"109", "sd_storge", "string"}, {"110", "sd_status", "value"}};
        for (String[] s : schemas) {
            SchemaBean schema = new SchemaBean();
            schema.id = s[0];
            schema.code = s[1];
            schema.type = "obj";
            schema.schemaType = s[2];
            product.getSchemaInfo().getSchemaMap().put(schema.id, schema);
        }
        dps.put("109", storage);
        DeviceBean device = new DeviceBean();
        device.setDevId("cam1");
        device.setProductBean(product);
        device.setDps(dps);
        HomeBean home = new HomeBean();
        home.setHomeId(7L);
        ThingHomeSdk.getDataInstance().putHome(home);
        ThingHomeSdk.getDataInstance().putDevice(7L, 0L, device);
        return new CameraDeviceBean(device);
    }

    @Test
    public void sdStorageReportsItsThreeFieldsOrAParseError() {
        ThingBaseSdk.getEventBus().register(this);
        CameraDeviceBean camera = camera("1000|200|800");
        DpSDStorage storage = new DpSDStorage(camera);
        assertTrue(storage.isSupport());
        assertEquals("109", storage.getID());
        assertFalse(new DpMotionMonitorSwitch(camera).isSupport());

        // 5 is the transaction id, echoed on the posted event.
        storage.sendAction(5);
        CameraSDInfoBean info = (CameraSDInfoBean) events.get(0).getValue();
        // For 1000|200|800 the third field is reported as the free space.
        assertEquals("800", info.getFreeSpace());
        assertEquals(5, events.get(0).getTransId());

        // With only two fields the value cannot be parsed, so the second event carries error code
        // 11011 instead of info.
        storage.setCurDpValue("1000|200");
        storage.sendAction(6);
        assertEquals("11011", events.get(1).getErrorCode());
    }
}
