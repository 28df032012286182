package com.calverex.smart.activator.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.calverex.smart.activator.scan.qrcode.ScanApp;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.multimedia.qrcode.api.bean.ScanActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanAppTest {

    @Test
    public void scannedCodeGoesToTheCloudAndItsErrorIsShown() {
        FixtureScanService.code = "https://example.invalid/qr/1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScanApp app = (ScanApp) MicroContext.getModuleApp(ScanApp.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("source", "matter");

        app.route(activity, "scan", bundle, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // No Matter plugin on this host: only the torch, and the result comes back to the app.
        assertEquals(1, FixtureScanService.lastOptions.getActionItems().size());
        assertEquals(ScanActionItem.TYPE_TORCH, FixtureScanService.lastOptions.getActionItems().get(0).getType());
        assertTrue(FixtureScanService.lastOptions.getResultToListener());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("thing.m.qrcode.parse"));
        assertFalse(activity.isFinishing());
    }
}
