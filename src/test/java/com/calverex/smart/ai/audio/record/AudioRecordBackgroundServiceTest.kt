/*
 * Drives the recording and note-transfer background services found through MicroContext, then
 * checks what reaches Robolectric's shadow application. It checks which foreground service is
 * started and what extras or notification text it carries. The recording case calls start without
 * the microphone permission and expects nothing to start, then grants RECORD_AUDIO and sends an
 * update. The transfer case hands the started intent to a service built by Robolectric and reads
 * the notification that service put in the foreground.
 */
package com.calverex.smart.ai.audio.record

import android.Manifest
import android.app.Notification
import com.calverex.smart.ai.audio.record.foreground.service.notification.AiRecordingForegroundService
import com.calverex.smart.ai.audio.record.foreground.service.notification.NoteFileTransferForegroundService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsAudioRecordBackgroundService
import com.calverex.smart.earphone.enhance.api.AbsNoteFileTransferBackgroundService
import org.robolectric.Robolectric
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
        // nextStartedService pops the next started intent, so null here means start() launched
        // nothing while RECORD_AUDIO was missing.
        assertNull(shadowOf(app).nextStartedService)

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        service.update(1, "r1", "dev1", "00:12")
        val intent = shadowOf(app).nextStartedService
        assertEquals(AiRecordingForegroundService::class.java.name, intent.component!!.className)
        assertEquals("00:12", intent.getStringExtra("extra_record_time_str"))
    }

    /** A transfer update reaches the foreground service, whose notification shows files done and progress. */
    @Test
    fun noteTransferUpdateShowsProgressInNotification() {
        val app = RuntimeEnvironment.getApplication()
        // Progress 0.4 of 1.0 on file 2 of 5 is expected to read "2/5 a.wav 40%" in the
        // notification.
        MicroContext.findServiceByName<AbsNoteFileTransferBackgroundService>(AbsNoteFileTransferBackgroundService::class.java.name)
            .update(0.4, 1.0, "a.wav", 2, 5)
        val intent = shadowOf(app).nextStartedService
        // create then startCommand hand the captured intent to the service; the notification read
        // below is the last one it put in the foreground.
        val service = Robolectric.buildService(NoteFileTransferForegroundService::class.java, intent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("2/5 a.wav 40%", notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
