/*
 * Lambda-friendly callback for internet search being switched on or off.
 */
package com.calverex.smart.ai.aiassistant.inter

fun interface OnInternetSearchListener {
    fun onInternetSearchChanged(enabled: Boolean)
}
