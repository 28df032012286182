/*
 * Drives NoteFileTransferForegroundService from the application context. start sends a plain
 * intent, update sends the UPDATE action carrying transfer progress extras, and stop calls
 * stopService. Unlike the recording service, no permission is checked first. Throwables raised
 * while sending are printed and swallowed.
 */
package com.calverex.smart.ai.audio.record.foreground.service

import android.content.Intent
import androidx.core.content.ContextCompat
import com.calverex.smart.ai.audio.record.foreground.service.notification.NoteFileTransferForegroundService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsNoteFileTransferBackgroundService
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class NoteFileTransferBackgroundService : AbsNoteFileTransferBackgroundService() {
    override fun start() {
        try {
            MicroContext.getApplication().let {
                val intent = Intent(it, NoteFileTransferForegroundService::class.java)
                // Below API 26 this is an ordinary startService call. On 26 and above the service
                // must enter the foreground promptly.
                ContextCompat.startForegroundService(it, intent)
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    override fun stop() {
        try {
            MicroContext.getApplication().let {
                val intent = Intent(
                    it, NoteFileTransferForegroundService::class.java,
                )
                // Stops the service directly, so any pending progress state held by the service
                // ends with it.
                it.stopService(intent)
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    /**
     * progress and speed go out as Double extras and the counts as Int. currentFile may be null,
     * in which case a null String extra is stored under its key.
     */
    override fun update(
        progress: Double,
        speed: Double,
        currentFile: String?,
        downloadedCount: Int,
        totalCount: Int
    ) {
        // The intent is built outside the try block, so the catch below covers only the start
        // call.
        val intent = Intent(
            MicroContext.getApplication(), NoteFileTransferForegroundService::class.java,
        ).apply {
            action = "com.calverex.smart.earphone.enhance.note.transfer.UPDATE"
            putExtra("extra_progress", progress)
            putExtra("extra_speed", speed)
            putExtra("extra_current_file", currentFile)
            putExtra("extra_downloaded_count", downloadedCount)
            putExtra("extra_total_count", totalCount)
        }
        try {
         MicroContext.getApplication().let {
                // Each progress update re-sends startForegroundService, so every update arrives at
                // the running service's onStartCommand.
                ContextCompat.startForegroundService(it, intent)
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }
}
