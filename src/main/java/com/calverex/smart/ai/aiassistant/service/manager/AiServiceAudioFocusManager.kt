/*
 * Requests and releases transient audio focus with assistant and speech attributes, tracking
 * whether focus is held in hasFocus. The owner calls requestFocus and abandonFocus, and between
 * those calls the focus-change listener updates the flag as the system takes or returns focus. On
 * API 26 and later an AudioFocusRequest is kept in focusRequest; older versions use the deprecated
 * listener-based calls on STREAM_MUSIC.
 */
package com.calverex.smart.ai.aiassistant.service.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.calverex.smart.ai.aiassistant.service.AiServiceLog

/**
 * Manages audio focus for the AI Assistant microphone.
 */
class AiServiceAudioFocusManager(
    context: Context
) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Written both by the focus-change listener and by the public methods, so it is volatile to
     * keep the latest value visible across threads.
     */
    @Volatile
    private var hasFocus = false

    private val audioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_ASSISTANT)
        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
        .build()

    /**
     * The same listener instance is used on both API paths, which lets the pre-26
     * abandonAudioFocus call identify the request it releases.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                AiServiceLog.debug(TAG, "Audio focus gained")
                hasFocus = true
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                AiServiceLog.debug(TAG, "Audio focus lost transiently")
                hasFocus = false
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Only logged; focus state is left unchanged.
                AiServiceLog.debug(TAG, "Audio focus loss transient can duck")
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                AiServiceLog.debug(TAG, "Audio focus lost permanently")
                hasFocus = false
            }
        }
    }

    /**
     * Requests transient audio focus.
     * Returns true if focus was granted.
     */
    fun requestFocus(): Boolean {
        // Returns early while the flag is set, so repeated calls do not stack requests; after a
        // loss the flag is false and a new request is made.
        if (hasFocus) return true

        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each call builds a new request that replaces the stored one, and abandonFocus
            // releases whichever request is stored here.
            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(audioAttributes)
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build()
            audioManager.requestAudioFocus(focusRequest!!)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }
        // Any result other than granted leaves the flag false, so the method returns false.
        hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        AiServiceLog.debug(TAG, "requestAudioFocus result=$result, hasFocus=$hasFocus")
        return hasFocus
    }

    /**
     * Abandons audio focus if it is held.
     */
    fun abandonFocus() {
        // If the listener already cleared hasFocus after a loss, the abandon call is still made
        // so the pending request and its listener are released.
        if (!hasFocus && focusRequest == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            focusRequest = null
        } else {
            // Before API 26 the early return above never applies, so this call is made on every
            // invocation.
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(focusChangeListener)
        }
        hasFocus = false
        AiServiceLog.debug(TAG, "Audio focus abandoned, music should resume")
    }

    companion object {
        private const val TAG = "AiServiceAudioFocusMgr"
    }
}
