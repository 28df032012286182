/*
 * Drives one phone-mic live recording end to end through the record service, which is looked up by
 * name, with a signed-in cloud session and 40 injected mic frames. The test starts the recording
 * and polls the record DB until a "PHONE" row exists and the live status duration reaches 40 × 20
 * = 800. It then stops the recording and polls again until the stored row carries that duration,
 * before checking its user, mode, id prefix and amplitude. tearDown clears the mic debug config,
 * the user login and the cloud session so that no state reaches later tests.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.utils.PhoneMicAudioInputFactory
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.earphone.enhance.api.AbsRecordService
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordServiceImplTest {

    @After
    fun tearDown() {
        PhoneMicAudioInputFactory.debugConfig = null
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() = Unit

            override fun onError(code: String?, error: String?) = Unit
        })
        CloudSession.forget()
    }

    /**
     * Turns one asynchronous result into a blocking check. Either callback releases the latch;
     * error stays null on success or holds "code error" on failure.
     */
    private class Answer : IResultCallback {
        val latch = CountDownLatch(1)
        var error: String? = null
        override fun onSuccess() = latch.countDown()
        override fun onError(code: String?, error: String?) {
            this.error = "$code $error"
            latch.countDown()
        }

        /**
         * Fails the test if no callback arrives within 10 seconds. Returning the same object lets
         * callers read error in one expression.
         */
        fun await(): Answer = apply { assertTrue(latch.await(10, TimeUnit.SECONDS)) }
    }

    /** A phone-mic recording started through the record service is saved to the record DB. */
    @Test
    fun phoneMicRecordingIsSavedAndListed() {
        CloudSession.signIn()
        PhoneMic.inject(40)
        val service = MicroContext.findServiceByName<AbsRecordService>(AbsRecordService::class.java.name)
        val params = RecordParamsV2(
            audioSource = AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value,
            recordMode = RecordMode.LIVE_RECORDING.value,
            needAmplitude = true
        )

        val started = Answer()
        service.startRecord("PHONE", params, started)
        assertNull(started.await().error)
        // Status 1 is what the service is expected to report for "PHONE" once start has answered.
        assertEquals(1, service.getRecordStatus("PHONE")!!.status)

        // The row may not exist yet when start answers, so the query is retried up to 100 times,
        // 50 ms apart, for about 5 seconds.
        var record = DaoFactory.getRecordDao().getAllRecords().firstOrNull { it.deviceId == "PHONE" }
        for (i in 0 until 100) {
            if (record != null) break
            Thread.sleep(50)
            record = DaoFactory.getRecordDao().getAllRecords().firstOrNull { it.deviceId == "PHONE" }
        }
        assertNotNull(record)
        // The injected 40 frames take their time to come in when the machine is busy.
        for (i in 0 until 300) {
            // Waits up to 300 × 50 ms for 800, counting a null status or duration as 0. A timeout
            // is not an error here, because the duration assertion after stop catches it.
            if ((service.getRecordStatus("PHONE")?.duration ?: 0L) >= 40 * 20L) break
            Thread.sleep(50)
        }

        val stopped = Answer()
        service.stopRecord("PHONE", stopped)
        assertNull(stopped.await().error)
        // single also fails if the run left more than one "PHONE" row.
        var saved = DaoFactory.getRecordDao().getAllRecords().single { it.deviceId == "PHONE" }
        // The stored duration is polled the same way, since it may still be short right after stop
        // answers.
        for (i in 0 until 100) {
            if ((saved.duration ?: 0L) >= 40 * 20L) break
            Thread.sleep(50)
            saved = DaoFactory.getRecordDao().getAllRecords().single { it.deviceId == "PHONE" }
        }
        assertEquals("u1", saved.uid)
        assertEquals("PHONE", saved.deviceId)
        assertEquals(RecordMode.LIVE_RECORDING.value, saved.recordType)
        assertEquals(40 * 20L, saved.duration)
        assertTrue(saved.recordId!!.startsWith("ej_PHONE00"))
        assertTrue(saved.amplitude!!.isNotEmpty())
    }
}
