/*
 * Keeps a recording in the foreground with an ongoing notification showing whether it is paused
 * and the record time string. Each start command updates that state from its action, then rebuilds
 * and posts the notification under one fixed ID. buildNotification is public so the same
 * notification can be built elsewhere from a context.
 */
package com.calverex.smart.ai.audio.record.foreground.service.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.calverex.smart.ai.audio.record.foreground.service.R

class AiRecordingForegroundService : Service() {

    /**
     * Kept in this service instance between commands, so a time update keeps the paused state, and
     * a pause keeps the last time text.
     */
    private var paused = false
    private var recordTime = ""

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null or unknown action changes nothing, but the notification is still posted again.
        when (intent?.action) {
            "com.calverex.smart.ai.audio.record.ACTION_PAUSE" -> paused = true
            "com.calverex.smart.ai.audio.record.ACTION_RESUME" -> paused = false
            "com.calverex.smart.ai.audio.record.ACTION_UPDATE_RECORD_TIME" ->
                recordTime = intent.getStringExtra("extra_record_time_str").orEmpty()
        }
        // Posting again under the same ID replaces the shown notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, buildNotification(this, paused, recordTime))
        // If the system kills the service, it is not restarted on its own.
        return START_NOT_STICKY
    }

    companion object {
        /**
         * Distinct from the note transfer service's ID, so both notifications can be shown at
         * once.
         */
        const val NOTIFICATION_ID = 0x5e01
        private const val CHANNEL_ID = "ai_record_foreground"

        fun buildNotification(context: Context, paused: Boolean, recordTime: String): Notification {
            // Channels exist only from API 26 on. Creating a channel whose ID already exists does
            // not make a second one.
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(NotificationManager::class.java)
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, context.getString(R.string.ai_record_notification_channel), NotificationManager.IMPORTANCE_LOW)
                )
                Notification.Builder(context, CHANNEL_ID)
            } else {
                @Suppress("DEPRECATION") Notification.Builder(context)
            }
            // The title shows paused or recording, and the content text shows the last time
            // string, which is empty until one arrives.
            val title = context.getString(if (paused) R.string.ai_record_notification_paused else R.string.ai_record_notification_recording)
            return builder.setSmallIcon(R.drawable.record_shortcut_icon)
                .setContentTitle(title)
                .setContentText(recordTime)
                .setOngoing(true)
                .build()
        }
    }
}
