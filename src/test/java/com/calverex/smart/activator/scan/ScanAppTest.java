/*
 * Robolectric tests for the QR scan screen reached through the "scan" route. The openScan helper
 * signs in, routes with the Matter source from a plain activity and builds the capture screen from
 * the started intent. The type helper enters a code by hand, submits it and runs the main looper.
 * The tests cover these paths: a code that names a page opens that page and finishes the scan; an
 * unknown code shows a toast and keeps scanning until the scan service stops it; and manual add,
 * with no page to handle it, only logs the route and finishes.
 */
package com.calverex.smart.activator.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.family.main.view.activity.FamilyManageActivity;
import com.calverex.smart.multimedia.qrcode.R;
import com.calverex.smart.multimedia.qrcode.api.ScanQRCodeService;
import com.calverex.smart.multimedia.qrcode.api.bean.ScanActionItem;
import com.calverex.smart.multimedia.qrcode.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanAppTest {

    /**
     * The two tests that use this helper scan while signed in. The manual-add test builds its
     * screen without signing in or giving a source.
     */
    private static CaptureActivity openScan() {
        CloudSession.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // The Matter source selects the action items that the first test checks.
        bundle.putString("source", "matter");
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(activity, "scan", bundle)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
    }

    private static void type(CaptureActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.scan_code_input)).setText(code);
        // Submitting posts its handling to the main looper. The idle on the next line runs that
        // handling before the caller asserts.
        screen.findViewById(R.id.scan_code_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeNamingAPageOfTheProgramOpensIt() {
        CaptureActivity screen = openScan();

        // With the Matter plugin, a Matter scan offers the keyboard (manual code) before the torch, and the result comes back to the app.
        assertEquals(2, screen.getOptions().getActionItems().size());
        assertEquals(ScanActionItem.TYPE_KEYBOARD, screen.getOptions().getActionItems().get(0).getType());
        assertEquals(ScanActionItem.TYPE_TORCH, screen.getOptions().getActionItems().get(1).getType());
        // The action container holds one child view for each of the two action items.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.action_container)).getChildCount());
        assertTrue(screen.getOptions().getResultToListener());

        // The code is a route to the family management page. That page is started from the scan
        // screen, and the scan screen then finishes.
        type(screen, "thingSmart://family_manage");
        assertEquals(FamilyManageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownCodeIsUnrecognizedAndTheScanGoesOn() {
        CaptureActivity screen = openScan();
        // "hello" names no page.
        type(screen, "hello");

        assertEquals(screen.getString(com.calverex.smart.scan.R.string.unrecognized), ShadowToast.getTextOfLatestToast());
        // After an unrecognized code the screen stays open and scanning continues. Only the
        // stopScan call through the service finishes it.
        assertFalse(screen.isFinishing());
        ((ScanQRCodeService) MicroServiceManager.getInstance().findServiceByName(ScanQRCodeService.class.getName())).stopScan();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addManuallyOpensNothingTheProgramLacksAndLogsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(activity, "scan", new Bundle())));
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Drains every start that the screen queued on creation. This way the null check below
        // sees only what manual add would start.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the camera permission request the page makes on start
        }
        // Clears earlier logs so only entries written after the click are searched.
        ShadowLog.clear();

        screen.findViewById(R.id.ll_manual_add).performClick();

        // No activator page of the build adds a device by hand: the route is logged and nothing opens.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Passes if any UrlRouter log entry mentions the config_device route.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UrlRouter")) {
            logged |= item.msg.contains("config_device");
        }
        assertTrue(logged);
        // The screen finishes even though nothing was opened.
        assertTrue(screen.isFinishing());
    }
}
