/*
 * Gives PlayStateListener callbacks empty bodies, so a subclass overrides only the events it cares
 * about but must still implement onCustomData. Start, seek, progress, tick, duration, buffering,
 * state-change, error, podcast-end and instance events are silently dropped unless overridden;
 * onPlayStateReset alone forwards to the interface's own implementation.
 */
package com.calverex.smart.ai.podcast.api.listener

abstract class PlayStateChannelListener : PlayStateListener {

    /**
     * Callback for playback start
     */
    override fun onPlayStart(podcastId: String, resId: String) {

    }

    /**
     * Callback for playback seek
     */
    override fun onPlaySeek(podcastId: String, resId: String, offset: Long) {

    }

    /**
     * Callback for playback state reset
     */
    override fun onPlayStateReset() {
        // Forwards to the interface's default body, since Kotlin allows super calls only to
        // interface members that have an implementation.
        super.onPlayStateReset()
    }

    /**
     * Callback for playback progress update
     */
    override fun onPlayProgress(podcastId: String, resId: String, offset: Long, duration: Long) {

    }

    override fun onPlaybackTick(podcastId: String, resId: String, position: Long, duration: Long) {
    }

    override fun onPlayDurationUpdate(podcastId: String, resId: String, offset: Long, duration: Long) {
    }

    override fun onPodcastEnded(podcastId: String) {
    }

    override fun onInstanceStarted(podcastId: String, instanceId: String) {
    }

    override fun onInstanceStopped(podcastId: String, instanceId: String) {
    }

    override fun onBufferProgress(podcastId: String, resId: String, percent: Int) {
    }

    override fun onStateChanged(podcastId: String, resId: String, state: Int, position: Long, duration: Long) {
    }

    override fun onError(podcastId: String, resId: String, errorCode: String) {
    }

    abstract fun onCustomData(state: Int, data: String)
}
