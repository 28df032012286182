/*
 * Shows a one-button alert saying a device is offline. The OK button has no listener, so it only
 * closes the dialog.
 */
package com.calverex.smart.light.group.device.manager.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.calverex.smart.home.ui.light.R

object DialogUtils {

    @JvmStatic
    fun showOfflineDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.light_group_device_offline)
            .setMessage(R.string.light_group_device_offline_tip)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
