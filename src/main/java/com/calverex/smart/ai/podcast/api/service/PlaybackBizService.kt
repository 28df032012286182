/*
 * Declares the playback operations a MicroService implementation must supply: starting, pausing
 * and stopping playback, registering state listeners, controlling a floating playback window and
 * its overlay permission, and opening the podcast list and detail screens. Every operation except
 * listener registration and unregistration takes a Context.
 */
package com.calverex.smart.ai.podcast.api.service

import android.app.Activity
import android.content.Context
import com.calverex.smart.ai.podcast.api.DrawOverlaysPermissionHelper
import com.calverex.smart.ai.podcast.api.listener.PlayStateListener
import com.calverex.smart.api.service.MicroService

abstract class PlaybackBizService : MicroService() {

    abstract fun startPlayback(context: Context, data: String, listener: PlayStateListener)

    abstract fun stopPlayback(context: Context)

    abstract fun pausePlayback(context: Context)

    abstract fun registerPlayStateListener(listener: PlayStateListener)

    abstract fun unregisterPlayStateListener(listener: PlayStateListener)

    abstract fun startFloatingPlayback(context: Context, podcastId: String, instanceId: String, iconUrl: String, trackName: String, duration: Long)

    abstract fun showFloatingWindow(context: Context)

    abstract fun hideFloatingWindow(context: Context)

    abstract fun setFloatingVisibility(context: Context, visible: Boolean, activity: Activity?, needRecord: Boolean)

    /**
     * A helper passed here must have activity and permissionLauncher set beforehand, because its
     * requestOverlayPermission reads both lateinit fields.
     */
    abstract fun requestOverlayPermission(context: Context, helper: DrawOverlaysPermissionHelper?, grantedCallback: ((granted: Boolean) -> Unit)?)

    abstract fun openPodcastList(context: Context)

    abstract fun openPodcastDetail(context: Context)
}
