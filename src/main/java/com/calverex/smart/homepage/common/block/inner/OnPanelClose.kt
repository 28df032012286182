package com.calverex.smart.homepage.common.block.inner

/** Told when the device panel opened after adding a device closes. */
interface OnPanelClose {
    fun onPanelClosed()
}
