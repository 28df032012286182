/*
 * Tracks the activity's orientation in a field that is seeded at construction, updated from
 * configuration changes and re-read on resume.
 */
package com.calverex.smart.ipc.messagecenter.helper

import android.app.Activity
import android.content.res.Configuration

/**
 * Follows the page's orientation: portrait until a configuration change says otherwise.
 */
class ScreenChangeHelper(private val activity: Activity) {

    private var orientation: Int = activity.resources.configuration.orientation

    /**
     * Any value other than landscape, including undefined or square, counts as portrait.
     */
    fun isPortrait(): Boolean = orientation != Configuration.ORIENTATION_LANDSCAPE

    fun onConfigurationChanged(newConfig: Configuration) {
        orientation = newConfig.orientation
    }

    fun onPause() {
    }

    /**
     * Re-reading the orientation here picks up a rotation that no change callback passed to this
     * helper.
     */
    fun onResume() {
        orientation = activity.resources.configuration.orientation
    }
}
