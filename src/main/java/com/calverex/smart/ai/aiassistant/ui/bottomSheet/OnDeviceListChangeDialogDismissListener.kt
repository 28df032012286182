package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice

/**
 * Told the devices picked when the device picker closes.
 */
fun interface OnDeviceListChangeDialogDismissListener {
    fun onDismiss(selectedDevices: List<AiHomeDevice>)
}
