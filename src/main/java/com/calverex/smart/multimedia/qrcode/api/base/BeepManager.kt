/*
 * Gives scan-success feedback as a beep through an optional MediaPlayer and a fixed-length
 * vibration, controlled by two flags that refreshSettings recomputes. The init block reads the
 * settings once, BaseCaptureActivity refreshes them when scanning starts, and it calls
 * playBeepAndVibrate for each decoded result. A playback error releases the player and recomputes
 * the flags, while a dead media server finishes the activity. The synchronized methods share the
 * flags and the player under the instance lock.
 */
package com.calverex.smart.multimedia.qrcode.api.base

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator

import java.io.Closeable

/**
 * Manages beeps and vibrations
 */
class BeepManager(private val activity: Activity) : MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, Closeable {

    private var playBeep: Boolean = false
    private var vibrate: Boolean = false
    private var mediaPlayer: MediaPlayer? = null

    init {
        refreshSettings()
    }

    @Synchronized
    fun playBeepAndVibrate() {
        if (playBeep) {
            mediaPlayer?.start()
        }
        if (vibrate) {
            val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VIBRATE_DURATION)
        }
    }

    @Synchronized
    fun refreshSettings() {
        playBeep = shouldBeep(activity)
        vibrate = false
        if (playBeep && mediaPlayer == null) {
            // Hardware volume keys control the music stream while this activity is in front; this
            // is set only when a beep is wanted and no player exists yet.
            activity.volumeControlStream = AudioManager.STREAM_MUSIC
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        // Rewinding lets the next start replay the sound from the beginning.
        mp.seekTo(0)  // 播放完成 seek 到 0
    }

    @Synchronized
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish()
        } else {
            mp.release()
            mediaPlayer = null
            refreshSettings()
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true
    }

    @Synchronized
    override fun close() {
        if (mediaPlayer != null) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    companion object {
        /**
         * The vibration length in milliseconds.
         */
        private const val VIBRATE_DURATION = 200L

        private fun shouldBeep(context: Context): Boolean {
            return false
        }
    }
}
