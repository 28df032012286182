/*
 * Checks that four camera panel routes each start their own page, and that the AI detection page
 * returns its switch state as a result. Every check goes through open, which routes from a bare
 * host activity with the camera id in the bundle, reads the intent the router started, and builds
 * that page from it. setUp registers a camera that supports cloud storage and changes the pack's
 * playback version, and tearDown undoes both, so no setting leaks into other tests.
 */
package com.calverex.smart.ipc.camera.panel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.ipc.CameraHomeFixture;
import com.calverex.smart.ipc.camera.panel.ui.binocular.BinocularCamPlayBackPanelActivity;
import com.calverex.smart.ipc.camera.panel.ui.cloud.activity.CameraCloudAIDetectConfigActivity;
import com.calverex.smart.ipc.camera.panel.ui.cloud.activity.CameraCloudActivity;
import com.calverex.smart.ipc.camera.panel.ui.playback.CameraPlayBackPanelActivity;
import com.calverex.smart.thingpackconfig.PackConfig;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPanelRoutesTest {
    private static final String DEV = "routecam1";
    private long homeId;

    @Before
    public void setUp() {
        // Work scheduled on new threads runs on the calling thread instead, so the pages' Rx calls
        // finish before the assertions read their state; tearDown resets this.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // A pack whose playback version is not "0" opens the cloud and SD card pages apart.
        PackConfig.put("camera_playback_version", "1");
        // The home id is kept because removeCamera needs it to undo the fixture.
        homeId = CameraHomeFixture.addCamera(DEV, "{\"supports_cloud_storage\":true}");
    }

    @After
    public void tearDown() {
        // Set back to "0" after each test, so the pack setting made in setUp does not carry into
        // other tests.
        PackConfig.put("camera_playback_version", "0");
        RxJavaPlugins.reset();
        CameraHomeFixture.removeCamera(homeId, DEV);
    }

    private static <T extends Activity> T open(String route, Class<T> page) {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("extra_camera_uuid", DEV);
        // The router must accept the route; draining the main looper then lets any posted start
        // run before the started intent is read.
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(host, route, bundle)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        // The page is built from the exact intent the router produced, so extras such as the
        // camera id reach it as they would in the app.
        T activity = Robolectric.buildActivity(page, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theCameraPageRoutesOpenTheirPages() {
        // mSelectedIndex is 1 for both playback routes and 0 for the cloud route, so the routes
        // open their pages on different selections.
        assertEquals(1, open("camera_playback_panel", CameraPlayBackPanelActivity.class).mSelectedIndex);
        assertEquals(0, open("camera_cloud_panel", CameraCloudActivity.class).mSelectedIndex);
        assertEquals(1, open("camera_panel_binocular_playback", BinocularCamPlayBackPanelActivity.class).mSelectedIndex);

        // The AI detection page hands its switch back to the cloud page.
        CameraCloudAIDetectConfigActivity detect = open("camera_cloud_ai_detect_config", CameraCloudAIDetectConfigActivity.class);
        detect.detectSwitch.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detect).getResultCode());
        // A single click leaves 1 in the result extra; a result of -1 would mean the extra was
        // missing.
        assertEquals(1, shadowOf(detect).getResultIntent().getIntExtra("DetectConfigSwitch", -1));
    }
}
