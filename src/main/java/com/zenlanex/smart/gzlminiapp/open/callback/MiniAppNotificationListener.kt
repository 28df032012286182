package com.zenlanex.smart.gzlminiapp.open.callback

/**
 * Hears the notifications the mini apps post to the host by name.
 */
fun interface MiniAppNotificationListener {
    fun onNotification(name: String, payload: Any?)
}
