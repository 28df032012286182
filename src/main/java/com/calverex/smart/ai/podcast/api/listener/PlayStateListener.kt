/*
 * Callbacks through which podcast playback reports starts, seeks, progress, buffering, state
 * changes, instance start and stop, the end of a podcast and errors, each naming the podcast and
 * most also the resource played.
 */
package com.calverex.smart.ai.podcast.api.listener

import com.calverex.smart.android.common.utils.L

interface PlayStateListener {

    fun onPlayStart(podcastId: String, resId: String)

    fun onPlaySeek(podcastId: String, resId: String, offset: Long)

    /**
     * The only callback with a body; it just logs, so implementers need not override it.
     */
    fun onPlayStateReset() {
        L.i("PlayStateListener", "onPlayStateReset")
    }

    fun onPlayProgress(podcastId: String, resId: String, offset: Long, duration: Long)

    fun onPlaybackTick(podcastId: String, resId: String, position: Long, duration: Long)

    fun onPlayDurationUpdate(podcastId: String, resId: String, offset: Long, duration: Long)

    fun onPodcastEnded(podcastId: String)

    fun onInstanceStarted(podcastId: String, instanceId: String)

    fun onInstanceStopped(podcastId: String, instanceId: String)

    fun onBufferProgress(podcastId: String, resId: String, percent: Int)

    fun onStateChanged(podcastId: String, resId: String, state: Int, position: Long, duration: Long)

    fun onError(podcastId: String, resId: String, errorCode: String)
}
