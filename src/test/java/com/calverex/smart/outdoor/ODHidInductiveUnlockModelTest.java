/*
 * Checks how the HID inductive unlock model turns data point updates into handler messages. A
 * device in home 931 is given a product whose schema maps id 1 to auto_unlock_pair and id 2 to
 * hid_bind, with dp 2 set to "bind". The model is built with a main-looper handler that records
 * each message's what. JSON updates are then fed in, and the looper is idled before the recorded
 * codes are compared.
 */
package com.calverex.smart.outdoor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.device.DeviceFixtures;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.outdoor.model.ODHidInductiveUnlockModel;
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
public class ODHidInductiveUnlockModelTest {

    @After
    public void tearDown() {
        // Removes home 931, which DeviceFixtures.home created, so later tests do not see it.
        ThingHomeSdk.getDataInstance().removeHome(931L);
    }

    @Test
    public void aBoundDevicePairsAtOnceAndAStopIsReportedOnce() {
        DeviceFixtures.home(931);
        DeviceBean device = DeviceFixtures.device(931, "hid-931", null);
        ProductBean product = new ProductBean();
        String[][] schemas = {{"1", "auto_unlock_pair"}, {"2", "hid_bind"}};
        for (String[] s : schemas) {
            SchemaBean schema = new SchemaBean();
            schema.id = s[0];
            schema.code = s[1];
            // Each schema is keyed by its id in the product's schema map, the same ids that the
            // dps map and the JSON updates use.
            product.getSchemaInfo().getSchemaMap().put(schema.id, schema);
        }
        Map<String, Object> dps = new HashMap<>();
        dps.put("2", "bind");
        device.setProductBean(product);
        device.setDps(dps);
        List<Integer> messages = new ArrayList<>();
        // Messages are only recorded once the main looper runs them, which is why the idle comes
        // before the assertion.
        ODHidInductiveUnlockModel model = new ODHidInductiveUnlockModel("hid-931",
                new SafeHandler(Looper.getMainLooper(), msg -> messages.add(msg.what)));

        // The first update also carries an unrelated dp 9. The second update sets dp 1 to false,
        // and the identical third one is expected to add nothing, so only the what codes 102 and
        // 104 are recorded.
        model.onDpUpdate("hid-931", "{\"1\":true,\"9\":1}");
        model.onDpUpdate("hid-931", "{\"1\":false}");
        model.onDpUpdate("hid-931", "{\"1\":false}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(102, 104), messages);
        model.onDestroy();
    }
}
