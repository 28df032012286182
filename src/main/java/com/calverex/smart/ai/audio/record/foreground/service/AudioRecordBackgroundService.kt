/*
 * Forwards recording commands to AiRecordingForegroundService by sending intents from the
 * application context. Start, pause, resume and update each send an intent through
 * ContextCompat.startForegroundService and differ only in the action string and extras; start sets
 * no action. Stop calls stopService instead. Every call first passes through
 * runIfRecordAudioGranted, so nothing is sent unless RECORD_AUDIO is granted. Any Throwable raised
 * while sending is printed and swallowed, so callers never see a failure.
 */
package com.calverex.smart.ai.audio.record.foreground.service

import android.Manifest
import android.content.Intent
import androidx.core.content.ContextCompat
import com.calverex.smart.ai.audio.record.foreground.service.notification.AiRecordingForegroundService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsAudioRecordBackgroundService
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.utilscore.thingpermission.ThingPermission

@ThingService
public class AudioRecordBackgroundService : AbsAudioRecordBackgroundService() {

    /**
     * Sends an intent with no action set, unlike pause, resume and update, which set one.
     */
    override fun start() = runIfRecordAudioGranted {
        try {
            MicroContext.getApplication().let { context ->
                val intent = Intent(context, AiRecordingForegroundService::class.java)
                // On API 26 and above ContextCompat calls startForegroundService, which requires
                // the started service to call startForeground within the system time limit. Below
                // API 26 it calls startService.
                ContextCompat.startForegroundService(context, intent)
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    override fun pause() = runIfRecordAudioGranted {
        try {
            MicroContext.getApplication().let { context ->
                val intent =
                    Intent(context, AiRecordingForegroundService::class.java).apply {
                        action = "com.calverex.smart.ai.audio.record.ACTION_PAUSE"
                    }
                // A repeated start delivers the intent to the running service's onStartCommand, so
                // pause reaches it as a command rather than creating a second instance.
                ContextCompat.startForegroundService(context, intent)
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    override fun resume() = runIfRecordAudioGranted {
        try {
            MicroContext.getApplication().let { context ->
                val intent =
                    Intent(context, AiRecordingForegroundService::class.java).apply {
                        action = "com.calverex.smart.ai.audio.record.ACTION_RESUME"
                    }
                ContextCompat.startForegroundService(context, intent)
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    override fun stop() = runIfRecordAudioGranted {
        try {
            MicroContext.getApplication().let { context ->
                val intent = Intent(context, AiRecordingForegroundService::class.java)
                // The service is stopped directly, not sent an action, so no stop command reaches
                // onStartCommand.
                context.stopService(intent)
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    /**
     * The four values travel as extras under fixed keys, which the receiving service must read
     * with the same names and types: businessType as Int, the others as String.
     */
    override fun update(businessType: Int, recordId: String, devId: String, formatRecordTimeStr: String) = runIfRecordAudioGranted {
        try {
            MicroContext.getApplication().let { context ->
                val intent =
                    Intent(context, AiRecordingForegroundService::class.java).apply {
                        action = "com.calverex.smart.ai.audio.record.ACTION_UPDATE_RECORD_TIME"
                        putExtra("extra_record_time_str", formatRecordTimeStr)
                        putExtra("extra_business_type", businessType)
                        putExtra("extra_device_id", devId)
                        putExtra("extra_record_id", recordId)
                    }
                ContextCompat.startForegroundService(context, intent)
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    /**
     * Checks RECORD_AUDIO against the application context on every call. When it is denied, the
     * block is skipped silently, and the expression-bodied overrides simply return Unit.
     */
    fun runIfRecordAudioGranted(canBlock: () -> Unit) {
        if (ThingPermission.hasPermission(MicroContext.getApplication(), Manifest.permission.RECORD_AUDIO)) {
            canBlock()
        }
    }
}
