package com.calverex.smart.ai.podcast.api

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher

/**
 * Requests the overlay (floating window) permission through the system settings screen.
 */
class DrawOverlaysPermissionHelper {

    /**
     * permissionLauncher and activity must both be assigned before requestOverlayPermission, or
     * lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var permissionLauncher  : ActivityResultLauncher<Intent>
    lateinit var activity: ComponentActivity

    @JvmField
    var overlayCallback: ((Granted: Boolean) -> Unit)? = null

    /**
     * Opens ACTION_MANAGE_OVERLAY_PERMISSION for this app.
     * The callback is kept for the permission result.
     */
    fun requestOverlayPermission(grantCb: ((Granted: Boolean) -> Unit)?) {
        // The callback is stored before launching, so a second request overwrites any callback
        // still waiting for a result.
        this.overlayCallback = grantCb

        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + this.activity.getPackageName())
        )
        permissionLauncher.launch(intent)
    }

    companion object
}
