/*
 * Checks the call reports of the phone service. A listener records each result as state, package
 * and content. The service is then started on the Robolectric application, and the shadow
 * TelephonyManager is stepped through ringing, idle and a repeated idle. Only after that is the
 * main looper idled.
 */
package com.calverex.smart.messagepush

import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import com.calverex.smart.messagepush.impl.AppPackage
import com.calverex.smart.messagepush.listener.ResultListener
import com.calverex.smart.messagepush.service.phone.PhoneService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhoneServiceTest {

    /** A ringing call is reported with its number (no contact permission), and so is its end. */
    @Test
    fun ringingCallAndItsEndAreReported() {
        val results = ArrayList<String>()
        // The listener is set statically on PhoneService, before the service starts, so the very
        // first call state is caught.
        PhoneService.setResultListener(object : ResultListener {
            override fun onResult(state: String, appPackage: AppPackage, content: String) {
                results.add("$state $appPackage $content")
            }
        })
        val app = RuntimeEnvironment.getApplication()
        PhoneService.startService(app)
        val telephony = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100")
        // Ringing gives "1 PHONE 5550100". The first idle gives "0 PHONE " with empty content. The
        // repeated idle is expected to add nothing, so exactly two entries are asserted.
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, "5550100")
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, "5550100")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("1 PHONE 5550100", "0 PHONE "), results)
    }
}
