/*
 * Keeps a file transfer in the foreground, with an ongoing notification showing its progress. Each
 * start command with the update action turns the intent's extras into one line of text. Any other
 * command shows an empty line. Every command posts the notification again under the same ID,
 * replacing the one before.
 */
package com.calverex.smart.ai.audio.record.foreground.service.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.calverex.smart.ai.audio.record.foreground.service.R

class NoteFileTransferForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Stays empty for any other action, so the notification then shows no progress text.
        var text = ""
        if (intent?.action == "com.calverex.smart.earphone.enhance.note.transfer.UPDATE") {
            val downloaded = intent.getIntExtra("extra_downloaded_count", 0)
            val total = intent.getIntExtra("extra_total_count", 0)
            val progress = intent.getDoubleExtra("extra_progress", 0.0)
            // Example: 2 downloaded of 5, file a.wav and progress 0.456 give "2/5 a.wav 45%",
            // because the percentage is truncated, not rounded.
            text = "$downloaded/$total ${intent.getStringExtra("extra_current_file").orEmpty()} ${(progress * 100).toInt()}%"
        }
        startForeground(NOTIFICATION_ID, buildNotification(text))
        // If the system kills the service, it is not restarted on its own.
        return START_NOT_STICKY
    }

    private fun buildNotification(text: String): Notification {
        // From API 26 on, the channel is created before use. Doing this again on each update is
        // harmless, because an existing channel ID is reused.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.ai_note_transfer_notification_title), NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        return builder.setSmallIcon(R.drawable.record_shortcut_icon)
            .setContentTitle(getString(R.string.ai_note_transfer_notification_title))
            .setContentText(text)
            .setOngoing(true)
            .build()
    }

    companion object {
        /**
         * Distinct from the recording service's ID, so both notifications can be shown at once.
         */
        const val NOTIFICATION_ID = 0x5e02
        private const val CHANNEL_ID = "ai_note_transfer_foreground"
    }
}
