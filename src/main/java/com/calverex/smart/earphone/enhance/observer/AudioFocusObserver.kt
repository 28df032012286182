/*
 * Keeps a count of the audio playback configurations the system reports, updated on each change
 * once register has run.
 */
package com.calverex.smart.earphone.enhance.observer

import android.content.Context
import android.media.AudioManager
import android.media.AudioPlaybackConfiguration
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Watches the audio other apps play while the recorder runs.
 */
object AudioFocusObserver {
    private const val TAG = "AudioFocusObserver"
    /**
     * Guards register so that the callback is added only once; later calls return at once.
     */
    private val registered = AtomicBoolean(false)

    /**
     * Written by the playback callback and read from other threads, hence volatile. A null list
     * counts as 0.
     */
    @Volatile
    private var activePlaybacks = 0

    fun register() {
        if (!registered.compareAndSet(false, true)) {
            return
        }
        val audioManager = MicroContext.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // With a null handler, the callback runs on the main looper.
        audioManager.registerAudioPlaybackCallback(object : AudioManager.AudioPlaybackCallback() {
            override fun onPlaybackConfigChanged(configs: MutableList<AudioPlaybackConfiguration>?) {
                activePlaybacks = configs?.size ?: 0
                L.i(TAG, "active playbacks: $activePlaybacks")
            }
        }, null)
    }
}
