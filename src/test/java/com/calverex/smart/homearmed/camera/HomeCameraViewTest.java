/*
 * Robolectric test that binds a HomeCameraView to the HomeCameraManager of an online camera in
 * home 21 and checks the preview path, then marks the device offline and checks the retry path.
 * The manager comes from the process-wide SpaceCameraListViewManager, built from a
 * MultiCameraBean, and the camera is also registered in the IPC camera store. tearDown undoes each
 * of these in turn: the view's event bus registration, the cached managers, the registered camera
 * and the home.
 */
package com.calverex.smart.homearmed.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.homearmed.camera.bean.HomeCameraPreviewStatus;
import com.calverex.smart.homearmed.camera.proxy.bean.HomeCameraManager;
import com.calverex.smart.homearmed.camera.proxy.widget.HomeCameraView;
import com.calverex.smart.homearmed.camera.proxy.widget.HomeLoadingView;
import com.calverex.smart.homearmed.camera.spacesmart.SpaceCameraListViewManager;
import com.calverex.smart.homearmed.camera.spacesmart.bean.MultiCameraBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.security.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HomeCameraViewTest {
    private HomeCameraView view;

    @After
    public void tearDown() {
        if (view != null) {
            // The view is still null when the test failed before building it.
            ThingSmartSdk.getEventBus().unregister(view);
        }
        SpaceCameraListViewManager.Companion.getSInstance().getCameraManagers().clear();
        ThingIPCSdk.getCameraStore().removeCamera("homecam1");
        ThingHomeSdk.getDataInstance().removeHome(21L);
    }

    @Test
    public void anOnlineCameraConnectsAndPreviewsAndAnOfflineOneSaysSo() {
        HomeBean home = new HomeBean();
        home.setHomeId(21L);
        ThingHomeSdk.getDataInstance().putHome(home);
        DeviceBean device = new DeviceBean();
        device.setDevId("homecam1");
        device.setIsOnline(true);
        ThingHomeSdk.getDataInstance().putDevice(21L, 0L, device);
        // The camera store entry is what the manager connects to; it is registered with "{}" and
        // an empty map.
        ThingIPCSdk.getCameraStore().registerCamera("homecam1", "{}", new HashMap<>());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeCameraManager manager = SpaceCameraListViewManager.Companion.getSInstance()
                .getOrCreateCameraManager(new MultiCameraBean("homecam1", device));
        view = new HomeCameraView(activity, null);
        view.bindCamera(manager);
        // prepareFetchData is expected to return true for an online camera; the idle then runs the
        // connect and preview work it posted.
        assertTrue(view.prepareFetchData());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isPreview());
        assertEquals(HomeCameraPreviewStatus.SUCCESS, manager.getPreviewState());
        // A successful preview is expected to leave a monitor in place and the loading view
        // hidden.
        assertNotNull(view.monitor);
        assertEquals(View.GONE, view.loadingView.getVisibility());

        // Only the local bean is set offline before retry, and no store call follows.
        device.setIsOnline(false);
        view.retry();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline is expected to put the loading view in its status state, with its message
        // matching the activity's string resource.
        assertEquals(HomeLoadingView.STATE_STATUS, view.loadingView.getState());
        assertEquals(activity.getString(R.string.a), view.loadingView.getMessage().toString());
    }
}
