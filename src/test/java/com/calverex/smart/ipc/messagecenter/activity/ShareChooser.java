package com.calverex.smart.ipc.messagecenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;

import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.ipc.camera.ui.R;

import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

/** Clicks a camera media page's share button as an app on Android 7 or newer, and gives what the chooser offers. */
final class ShareChooser {
    private ShareChooser() {
    }

    static Intent share(Activity page) {
        // The camera folders were fixed under the storage of the run's first test: the file provider's too.
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(IPCCameraUtils.mediaPath, "../../../..").normalize());
        // An app targeting Android 7 or newer may hand no file:// Uri to another app.
        StrictMode.enableDeathOnFileUriExposure();
        try {
            page.findViewById(R.id.iv_share).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
