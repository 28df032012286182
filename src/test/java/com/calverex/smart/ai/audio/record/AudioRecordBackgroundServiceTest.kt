package com.calverex.smart.ai.audio.record

import android.Manifest
import com.calverex.smart.ai.audio.record.foreground.service.notification.AiRecordingForegroundService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsAudioRecordBackgroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioRecordBackgroundServiceTest {

    /** The recording notification starts only with the microphone granted, and carries the record time. */
    @Test
    fun startsForegroundServiceOnlyWithMicrophone() {
        val app = RuntimeEnvironment.getApplication()
        val service = MicroContext.findServiceByName<AbsAudioRecordBackgroundService>(AbsAudioRecordBackgroundService::class.java.name)
        service.start()
        assertNull(shadowOf(app).nextStartedService)

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        service.update(1, "r1", "dev1", "00:12")
        val intent = shadowOf(app).nextStartedService
        assertEquals(AiRecordingForegroundService::class.java.name, intent.component!!.className)
        assertEquals("00:12", intent.getStringExtra("extra_record_time_str"))
    }
}
