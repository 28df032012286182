/*
 * Reports an ASR toggle for "rec-asr-1" and for an empty record id. It then polls the cloud's
 * stored toggle for up to 200 rounds of 10 ms while idling the main looper. Only the real id is
 * expected to reach the cloud, with ON's value; the empty id is expected to store nothing.
 * tearDown clears ThingCloud and the session.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import android.os.Looper
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.earphone.enhance.business.enums.AsrToggleStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AsrStatusReportManagerTest {

    @After
    fun tearDown() {
        ThingCloud.clear()
        CloudSession.forget()
    }

    @Test
    fun toggleReachesTheCloudRecord() {
        CloudSession.signIn()
        AsrStatusReportManager.reportToggleStatus("rec-asr-1", AsrToggleStatus.ON)
        AsrStatusReportManager.reportToggleStatus("", AsrToggleStatus.ON)
        var i = 0
        while (i++ < 200 && ThingCloud.asrToggleStatus("rec-asr-1") == null) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(AsrToggleStatus.ON.value, ThingCloud.asrToggleStatus("rec-asr-1"))
        assertNull(ThingCloud.asrToggleStatus(""))
    }
}
