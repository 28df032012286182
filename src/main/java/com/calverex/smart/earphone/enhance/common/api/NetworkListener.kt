/*
 * Hears when the network is lost or becomes available again.
 */
package com.calverex.smart.earphone.enhance.common.api

interface NetworkListener {
    fun onNetworkLost()

    fun onNetworkAvailable()
}
