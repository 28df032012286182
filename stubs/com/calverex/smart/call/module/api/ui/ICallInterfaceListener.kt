// Stand-in for the maker's call module: the call page's listener of what the user did.
package com.calverex.smart.call.module.api.ui

interface ICallInterfaceListener {
    fun onRinging()

    fun onAccept()

    fun onHangUp()

    fun onConnectResult(success: Boolean)

    fun onDisconnect()
}
