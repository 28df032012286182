/*
 * Robolectric test that puts three devices into home 0, follows the camera_list route from a plain
 * activity and checks the list CameraListActivity shows. Of the two unshared devices, only the
 * category sp one is expected in the list, and the shared sp device is expected to be left out as
 * well, which leaves a single row. Finishing the activity is expected to set result code 2000.
 */
package com.calverex.smart.homearmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.homearmed.camera.ui.CameraListActivity;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.security.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {

    @After
    public void tearDown() {
        // The HomeBean's id is never set and every device is put under home 0, so home 0 is the
        // one removed.
        ThingHomeSdk.getDataInstance().removeHome(0L);
    }

    @Test
    public void routeOpensTheHomeCameraListAndExitReports2000() {
        HomeBean home = new HomeBean();
        ThingHomeSdk.getDataInstance().putHome(home);
        // One unshared device per category, named Door sp and Door dj; only Door sp is expected in
        // the list.
        for (String category : new String[]{"sp", "dj"}) {
            ProductBean product = new ProductBean();
            product.setCategory(category);
            DeviceBean device = new DeviceBean();
            device.setDevId("dev_" + category);
            device.setName("Door " + category);
            device.setProductBean(product);
            ThingHomeSdk.getDataInstance().putDevice(0L, 0L, device);
        }
        ProductBean sharedProduct = new ProductBean();
        sharedProduct.setCategory("sp");
        DeviceBean shared = new DeviceBean();
        shared.setDevId("dev_shared");
        shared.setName("Shared sp");
        shared.setProductBean(sharedProduct);
        // Same category as the listed device but marked shared, so sharing alone must be what
        // excludes it.
        shared.setIsShare(true);
        ThingHomeSdk.getDataInstance().putDevice(0L, 0L, shared);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.execute(UrlRouter.makeBuilder(caller, "camera_list"));
        // Robolectric records the started intent instead of launching it; the intent is then fed
        // to buildActivity to create the activity.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CameraListActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CameraListActivity> controller = Robolectric.buildActivity(CameraListActivity.class, intent).setup();
        CameraListActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.b);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's item is the device name itself.
        assertEquals("Door sp", list.getAdapter().getItem(0));
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        // The test checks only that the row text is not white, not any specific color.
        assertNotEquals(Color.WHITE, row.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.c).getVisibility());

        activity.finish();
        // Robolectric's shadow keeps the result code that was set before finish.
        assertEquals(2000, shadowOf(activity).getResultCode());
    }
}
