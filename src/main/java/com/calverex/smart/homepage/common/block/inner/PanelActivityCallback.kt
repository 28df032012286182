/*
 * Watches activity lifecycle to detect when a device panel screen closes after an activator or QR
 * scan flow, then calls onPanelClose once. setPanelWatching(true) starts a watch session and
 * clears the waiting flag. Activities are matched by their fully qualified class name. The first
 * activator or scan screen that finishes sets waitingForPanelClose. A listed panel screen that
 * finishes fires the callback and turns watching off, so later closes are ignored until watching
 * is set again.
 */
package com.calverex.smart.homepage.common.block.inner

import android.app.Activity
import com.calverex.smart.api.start.LauncherApplicationAgent
import com.calverex.smart.homepage.api.homeBlockLog

internal class PanelActivityCallback(private val onPanelClose: OnPanelClose) :
    LauncherApplicationAgent.AbstractActivityLifecycleCallbacks() {

    /**
     * Set once an activator or scan screen has finished while watching, so the
     * next finishing activity is checked as the panel.
     */
    var waitingForPanelClose = false

    private var panelWatching = false

    private val scanActivityClasses = arrayListOf(
        "com.calverex.smart.scankit.qrcode.activity.CaptureActivity",
        "com.calverex.smart.mlkit.qrcode.activity.CaptureActivity"
    )

    private val panelActivityClasses = arrayListOf(
        "com.calverex.smart.panel.base.activity.ThingRCTSmartPanelActivity",
        "com.calverex.smart.panel.react_native.ui.ThingRCTSmartPanelHDActivity",
        "com.calverex.smart.ipc.camera.rnpanel.activity.ThingRCTSmartCameraPanelActivity",
        "com.calverex.smart.ipc.camera.rnpanel.activity.ThingRCTSmartCameraHDPanelActivity"
    )

    private val activatorActivityClasses = arrayListOf(
        "com.calverex.smart.activator.entrance.activity.ActivatorEntranceActivity",
        "com.calverex.smart.activator.home.entrance.activity.ActivatorHomeActivity"
    ).apply {
        // Scan capture screens count as activator screens, so finishing a QR capture screen also
        // sets the waiting flag.
        addAll(scanActivityClasses)
    }

    /**
     * Turning watching off leaves waitingForPanelClose unchanged; only starting a new watch clears
     * it.
     */
    fun setPanelWatching(watching: Boolean) {
        this.panelWatching = watching
        if (watching) {
            // reset state when start new watching
            waitingForPanelClose = false
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (!panelWatching) {
            return
        }
        // Pauses from activities that are not finishing, such as going to background, are ignored.
        if (activity.isFinishing) {
            homeBlockLog("SceneRecommend", "finish ${activity.javaClass.name}")
            // Once waiting is set, a later activator finish skips this branch and reaches the
            // panel check, which logs "not panel".
            if (!waitingForPanelClose && activatorActivityClasses.contains(activity.javaClass.name)) {
                homeBlockLog("SceneRecommend", "wait for panel close")
                waitingForPanelClose = true
                return
            }
            // The panel check does not test waitingForPanelClose, so a listed panel that finishes
            // while watching fires the callback either way.
            if (panelActivityClasses.contains(activity.javaClass.name)) {
                onPanelClose.onPanelClosed()
                // Stopping here limits each watch session to a single onPanelClosed call.
                setPanelWatching(false)
            } else {
                homeBlockLog("SceneRecommend", "not panel")
            }
        }
    }
}
