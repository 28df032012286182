/*
 * Exercises the update check by storing an update offer under the "updateDOWrapper" preference and
 * reading what UpdateUtil and ThingRCTUpdateUtil do with it. The first test follows the status and
 * the "update_new_version_not_cache" flag across repeated checks. The second waits for the update
 * dialog, presses its last footer button, and expects an activity started with the offered URL.
 */
package com.calverex.smart.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.upgrade.update.UpdateCheckStatusEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    /**
     * The JSON offer both tests store: a version, the download URL checked at the end of the
     * second test, and an upgrade level.
     */
    private static final String OFFER = "{\"updateInfo\":{\"version\":\"9.9.9\",\"url\":\"https://example.com/app.apk\",\"upgradeLevel\":2}}";

    /** An announced version is new the first time it is checked and cached the next. */
    @Test
    public void announcedVersionIsNewThenCached() {
        // With no offer stored, the check reports no new version.
        assertEquals(UpdateCheckStatusEnum.NONEWVERSION, UpdateUtil.checkNewVersion().status);
        ThingSecurityPreferenceGlobalUtil.set("updateDOWrapper", OFFER);
        assertEquals(UpdateCheckStatusEnum.UNDOWNLOADING, UpdateUtil.checkNewVersion().status);
        // The first check that finds the offer sets this flag to true; the next check of the same
        // offer clears it.
        assertEquals(true, ThingSecurityPreferenceGlobalUtil.getBoolean("update_new_version_not_cache"));
        UpdateUtil.checkNewVersion();
        assertEquals(false, ThingSecurityPreferenceGlobalUtil.getBoolean("update_new_version_not_cache"));
    }

    /** The update check offers the announced version; confirming opens its download address. */
    @Test
    public void checkOffersTheDownload() throws InterruptedException {
        ThingSecurityPreferenceGlobalUtil.set("updateDOWrapper", OFFER);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThingRCTUpdateUtil.newInstance(activity).checkUpdate();
        // The dialog may come from background work, so the loop lets real time pass and runs
        // main-looper tasks, up to 100 rounds of 20 ms (about two seconds), stopping as soon as a
        // dialog exists.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowDialog.getLatestDialog());
        // The footer is found as the parent of btn_left, and its last child is the button pressed
        // to confirm.
        ViewGroup footer = (ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(com.calverex.smart.uispecs.R.id.btn_left).getParent();
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        // Confirming starts an activity from the test's activity whose data is the offer's URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/app.apk", intent.getDataString());
    }
}
