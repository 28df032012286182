/*
 * Drives the push permission guide route and the guide pages it leads to. openGuide routes from a
 * bare host with the camera id and returns the page the router started, or null when it started
 * none. The next page depends on two inputs. The tests set the first, whether notifications are
 * enabled, through the shadow NotificationManager. They only read the second, whether
 * CameraPanelApp reports the full screen intent permission. tearDown turns notifications back on
 * and clears the camera's preferences file, so every test starts from the same state.
 */
package com.calverex.smart.ipc.camera.panel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.camera.utils.chaos.SDKSharePreferencesUtil;
import com.calverex.smart.ipc.camera.panel.ui.screen.guide.OtherPermissionGuideActivity;
import com.calverex.smart.ipc.camera.panel.ui.screen.guide.PhonePushSettingGuideActivity;
import com.calverex.smart.ipc.camera.panel.ui.screen.guide.PushPermissionGuideActivity;
import com.calverex.smart.ipc.camera.panel.ui.screen.guide.ScreenPermissionGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {

    private static final String CAMERA = "cam-guide";

    @After
    public void tearDown() {
        shadowOf(notificationManager()).setNotificationsEnabled(true);
        // The file name is built from the camera id, and commit writes it at once, so the cleared
        // file is in place before the next test starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("camera_sdk_" + CAMERA, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Bundle camera() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_camera_uuid", CAMERA);
        return bundle;
    }

    /** Opens the permission guide route from a page and returns the guide page it started. */
    private static Intent openGuide(ComponentActivity host) {
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(host, "push_permission_guide", camera())));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity gives null when nothing was started, which the push-off test
        // relies on at its end.
        return shadowOf(host).getNextStartedActivity();
    }

    private static boolean fullScreenAllowed(Context context) {
        // The tests read this answer instead of fixing it, so each assertion accepts whichever
        // guide page matches the permission.
        return ((CameraPanelApp) MicroContext.getModuleApp(CameraPanelApp.class.getName())).checkFullScreenIntentPermission(context);
    }

    @Test
    public void pushOnLeadsThroughTheOtherGuidesAndConfirmClosesThemAll() {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Intent started = openGuide(host);
        // With notifications enabled the route skips the push guide: it opens the other guide when
        // the full screen permission is granted and the screen guide when it is not.
        assertEquals((fullScreenAllowed(host) ? OtherPermissionGuideActivity.class : ScreenPermissionGuideActivity.class).getName(),
                started.getComponent().getClassName());
        // Opening the route stores push_permission_guide as true in this camera's preferences.
        assertTrue(new SDKSharePreferencesUtil(host, CAMERA).getBoolean("push_permission_guide", false));

        // The page is built directly instead of from the started intent, because without the
        // permission the route would have opened the screen guide.
        OtherPermissionGuideActivity other = Robolectric.buildActivity(OtherPermissionGuideActivity.class,
                new Intent(host, OtherPermissionGuideActivity.class).putExtras(camera())).setup().get();
        other.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.tv_go_phone_push_setting).performClick();
        Intent phone = shadowOf(other).getNextStartedActivity();
        assertEquals(PhonePushSettingGuideActivity.class.getName(), phone.getComponent().getClassName());
        // The camera id is passed on to the phone settings guide.
        assertEquals(CAMERA, phone.getStringExtra("extra_camera_uuid"));

        PhonePushSettingGuideActivity phonePage = Robolectric.buildActivity(PhonePushSettingGuideActivity.class, phone).setup().get();
        phonePage.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.tv_confirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Moving the clock on 2000 ms lets the dialog shown on confirm close; after that both
        // guide pages are finishing, so confirming closes the whole chain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(phonePage.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void pushOffOpensThePushGuideUntilNoMoreIsChosen() {
        // With notifications off, the route starts with the push guide.
        shadowOf(notificationManager()).setNotificationsEnabled(false);
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Intent started = openGuide(host);
        assertEquals(PushPermissionGuideActivity.class.getName(), started.getComponent().getClassName());

        PushPermissionGuideActivity guide = Robolectric.buildActivity(PushPermissionGuideActivity.class, started).setup().get();
        // Pushes are off, so going on asks first; confirming goes on to the next guide.
        guide.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.m).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button dismisses the dialog and starts the next guide, chosen again by the
        // full screen permission.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals((fullScreenAllowed(guide) ? OtherPermissionGuideActivity.class : ScreenPermissionGuideActivity.class).getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // R.id.n finishes the guide, and after that the route starts no page at all, so openGuide
        // returns null.
        guide.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.n).performClick();
        assertTrue(guide.isFinishing());
        assertNull(openGuide(host));
    }

    @Test
    public void screenGuideGoesOnOrAsksByTheFullScreenPermission() {
        ScreenPermissionGuideActivity screen = Robolectric.buildActivity(ScreenPermissionGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScreenPermissionGuideActivity.class).putExtras(camera())).setup().get();
        // The permission is read before the click, so the test knows whether a dialog will appear.
        boolean allowed = fullScreenAllowed(screen);
        screen.findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.m).performClick();
        // Without the permission the click shows a dialog first and the positive button goes on;
        // in both cases the next page is the other guide carrying the camera id.
        if (!allowed) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtherPermissionGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAMERA, next.getStringExtra("extra_camera_uuid"));
    }
}
